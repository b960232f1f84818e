/*
 * Drives the notification clean feature end to end under Robolectric. The guide screen sends the
 * user to the system listener settings and then shows a tip. Once the listener component is
 * enabled, the guide lists installed apps that can be ticked into the blacklist.
 * NotificationHandleService is then set up and fed notifications through its shadow, and the tests
 * read which notifications stay active to see which were cancelled. CleanSettings carries the
 * state between steps: the blacklist, the whitelist, the intercept switch and the cleaned count.
 */
package com.ll.lib.appclean.notifyclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.core.CleanNavigator;
import com.app.core.CleanSettings;
import com.app.core.FeatureFlags;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.setting.view.AuthorityTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Notification clean: the guide, access, the blacklist, and the listener that cleans. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void userGrantsAccessTicksAnAppAndItsNotificationIsCleaned() {
        install("com.example.spam", "Spam");
        install("com.example.chat", "Chat");
        // The guide test only makes sense with the guide feature flag on, so it fails early
        // otherwise.
        assertTrue(FeatureFlags.isNotificationGuideEnabled());

        ActivityController<NotificationGuideActivity> guide =
                Robolectric.buildActivity(NotificationGuideActivity.class).setup();
        guide.get().findViewById(R.id.btn_open_access).performClick();
        // The open-access button starts the system's listener settings first; the tip comes after
        // it.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());
        // The tip reaches the started-activity queue only after the main looper has run one second
        // ahead, so it is started with a delay after the settings screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthorityTipDialog.class.getName(), tip.getComponent().getClassName());
        AuthorityTipDialog tipDialog = Robolectric.buildActivity(AuthorityTipDialog.class, tip).setup().get();
        // Tapping the tip's confirm button finishes it and sets the never-show flag, so the tip is
        // not offered again.
        tipDialog.findViewById(R.id.btn_know).performClick();
        assertTrue(tipDialog.isFinishing());
        assertTrue(CleanSettings.isNeverShowNotifyDialog());

        // access granted in the system list: back on the guide, the apps to tick
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationHandleService.class).flattenToString());
        // Pausing and resuming stands in for returning from the system settings; after it, the
        // guide lists the apps now that the listener is enabled.
        guide.pause().resume();
        ListView list = guide.get().findViewById(R.id.lv_apps);
        // Only the two packages installed here are listed, with "Chat" first, so position 1 is
        // "Spam".
        assertEquals(2, list.getCount());
        assertEquals("Chat", list.getItemAtPosition(0));
        list.performItemClick(null, 1, 1);
        assertTrue(CleanSettings.getNotificationCleanBlacklist(null).contains("com.example.spam"));

        NotificationHandleService service = Robolectric.setupService(NotificationHandleService.class);
        post(service, "com.example.spam", "com.example.chat", app.getPackageName());
        // The spam notification is cancelled; the chat one and the app's own stay, in the order
        // they were posted.
        assertEquals(Arrays.asList("com.example.chat", app.getPackageName()), shownPackages(service));
        // One cancelled notification gives a clean count of 1.
        assertEquals(1, CleanSettings.getNotifyCleanCount());
    }

    @Test
    public void whitelistOngoingAndSwitchSpareNotificationsAndConnectCleansThoseShown() {
        CleanSettings.addNotificationCleanBlacklist("com.example.spam", "com.example.kept");
        // "com.example.kept" is on both lists, and the whitelist wins, so its notification stays.
        CleanSettings.addNotificationCleanWhitelist(Arrays.asList("com.example.kept"));
        NotificationHandleService service = Robolectric.setupService(NotificationHandleService.class);
        ShadowNotificationListenerService shadow = Shadow.extract(service);
        Notification ongoing = notification();
        // This ongoing notification is spared even though its package is blacklisted.
        ongoing.flags |= Notification.FLAG_ONGOING_EVENT;
        shadow.addActiveNotification("com.example.spam", 1, ongoing);
        shadow.addActiveNotification("com.example.kept", 2, notification());
        shadow.addActiveNotification("com.example.spam", 3, notification());

        CleanSettings.setInterceptNotification(false);
        // With interception off, connecting cancels none of the three notifications.
        service.onListenerConnected();
        assertEquals(3, shownPackages(service).size());

        CleanSettings.setInterceptNotification(true);
        // With interception on, connecting cleans what is already shown, and only the clearable
        // spam notification with id 3 goes.
        service.onListenerConnected();
        assertEquals(Arrays.asList("com.example.spam", "com.example.kept"), shownPackages(service));
        // The spam notification that is left is the ongoing one, which is not clearable.
        assertFalse(service.getActiveNotifications()[0].isClearable());
        assertEquals(1, CleanSettings.getNotifyCleanCount());
    }

    @Test
    public void appNotificationSettingsComeWithTheSwitchTip() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening an app's notification settings also queues the switch tip after a one-second
        // delay.
        CleanNavigator.openNotificationSettings(screen);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent tip = shadowOf(app).getNextStartedActivity();
        AuthorityTipDialog dialog = Robolectric.buildActivity(AuthorityTipDialog.class, tip).setup().get();
        assertEquals(app.getString(R.string.authority_notify_switch_tip),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // In this form the tip hides the app icon, and pressing back does not close it.
        assertEquals(View.GONE, dialog.findViewById(R.id.app_self_icon).getVisibility());
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // The label is set as nonLocalizedLabel so the guide's list can show it without a string
        // resource.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Each app posts one notification; the system hands each to the listener. */
    private void post(NotificationHandleService service, String... packages) {
        ShadowNotificationListenerService shadow = Shadow.extract(service);
        // The index serves as the notification id, so each posted notification gets its own key.
        for (int i = 0; i < packages.length; i++) {
            shadow.addActiveNotification(packages[i], i, notification());
        }
        // getActiveNotifications returns an array, so cancellations the listener makes during the
        // loop do not disturb the iteration.
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            service.onNotificationPosted(sbn);
        }
    }

    private Notification notification() {
        // Each notification is built the same way with no flags, so it is clearable unless a
        // caller adds flags, as the whitelist test does.
        return new Notification.Builder(app, "normal").setSmallIcon(android.R.drawable.star_on).setContentTitle("hi").build();
    }

    private List<String> shownPackages(NotificationHandleService service) {
        // Packages are listed in active order, so the assertions check order as well as
        // membership.
        List<String> packages = new ArrayList<>();
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            packages.add(sbn.getPackageName());
        }
        return packages;
    }
}
