package com.ll.lib.appclean.notifyclean;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.app.core.CleanSettings;
import com.app.core.NotificationHelper;
import com.ll.lib.appclean.dumpclean.main.SilverActivity;

import java.util.Collections;

/**
 * Notification clean: once the user grants notification access, the system binds this listener.
 * While interception is on (CleanSettings), it removes the notifications of the apps on the
 * blacklist, unless the whitelist spares them, both those already shown when it connects and each
 * new one, and counts them. Started with the actions of the junk-found notification
 * (NotificationHelper.showFoundSize), a tap opens the junk clean.
 */
public class NotificationHandleService extends NotificationListenerService {
    public static final String ACTION_CLEAN_CLICK = "action.2345.clean.fromnotifition";

    @Override
    public void onListenerConnected() {
        StatusBarNotification[] shown = getActiveNotifications();
        for (int i = 0; shown != null && i < shown.length; i++) {
            onNotificationPosted(shown[i]);
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (shouldClean(sbn)) {
            cancelNotification(sbn.getKey());
            CleanSettings.addNotifyCleanCount(1);
        }
    }

    private boolean shouldClean(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        return CleanSettings.isInterceptNotification() && sbn.isClearable() && !getPackageName().equals(pkg)
                && CleanSettings.getNotificationCleanBlacklist(Collections.<String>emptySet()).contains(pkg)
                && !CleanSettings.getNotificationCleanWhitelist(Collections.<String>emptySet()).contains(pkg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CLEAN_CLICK.equals(intent.getAction())) {
            NotificationHelper.getInstance().dismissCleanNotification();
            startActivity(new Intent(this, SilverActivity.class).putExtra("from", SilverActivity.FROM_NOTIFY)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // While the system keeps it bound as the listener, stopping leaves it running.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
