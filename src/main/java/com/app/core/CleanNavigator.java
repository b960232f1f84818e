package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.ll.lib.appclean.deepclean.DeepCleanActivity;
import com.ll.lib.appclean.setting.view.AuthorityTipDialog;

/** Where the cleaning screens lead. */
public class CleanNavigator {
    /** Opens the deep-clean checklist at the phone's score. */
    public static void navigate(Activity activity) {
        Intent intent = new Intent(activity, DeepCleanActivity.class);
        intent.putExtra(DeepCleanActivity.EXTRA_SCORE, CleanScoreCalculator.getInstance().getBaseScore());
        activity.startActivity(intent);
    }

    /** The system page of this app's notification settings. */
    public static void openNotificationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
        // over that page, the tip of the switch to turn on
        AuthorityTipDialog.showSwitchTip();
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
