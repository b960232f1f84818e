/*
 * Holds intent extra keys and type codes for navigation, a click-time check, and static helpers
 * that retarget an intent at an activity class and start it. Only launchForResult acts on a type:
 * TYPE_FIVE opens the deep-clean screen with the current base score and uses the type as the
 * request code. lastClickTime is one static field shared by every caller of isQuickClick.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ll.lib.appclean.deepclean.DeepCleanActivity;

public class ResultLauncher {

    public static final int TYPE_ZERO = 0;

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public static final int TYPE_THREE = 3;

    public static final int TYPE_FOUR = 4;

    public static final int TYPE_FIVE = 5;

    public static final int TYPE_SIX = 6;

    public static final int TYPE_SEVEN = 7;

    public static final int TYPE_EIGHT = 8;

    public static final int TYPE_NINE = 9;

    public static final int TYPE_TEN = 10;

    public static final String OBJECT_ACTION_KEY = "key_object_action";

    public static final String NEED_CHANGE_TAB_KEY = "key_need_change_tab";

    public static final String CLEAN = "clean";

    public static final String NOTIFY_KEY = "notify";

    public static final String SERIALIZABLE_KEY = "key_serializable";
    //首页去向
    public static final String HOMEPAGE_FROM_KEY = "key_homepage_from";

    public static final String DEEPLINK_CONTENT_KEY = "deeplink_content";

    /**
     * Starts at 0, so the first call sees the whole current epoch time as elapsed and returns
     * true.
     */
    private static long lastClickTime = 0;

    // Returns true once more than 500 ms have passed since the last recorded time; records the current time either way.
    public static boolean isQuickClick() {
        long currTime = System.currentTimeMillis();
        long elapsed = currTime - lastClickTime;
        // Returns false when elapsed is 500 or less, and also when the clock moved backwards;
        // calls at 1000 and 1300 ms make the second return false, and a third at 1900 returns true
        // because it is measured from 1300.
        if (0 < elapsed && elapsed > 500) {
            lastClickTime = currTime;
            return true;
        }
        lastClickTime = currTime;
        return false;
    }

    public static void handleIntent(Context context, Intent intent) {
    }

    public static void onIntentReceived(Context context, Intent intent) {
    }

    public static void initAdConfig(Context context, Intent intent, int type) {
        if (context != null && intent != null) {
            // The stored display delay is read but not used.
            AppContext.getContext().getSharedPreferences("sp_ad", Context.MODE_PRIVATE).getLong("key_display_other", 3000L);
        }
    }

    public static void handleActivityIntent(Activity activity, Intent intent) {
    }

    public static void startActivityTo(Context from, Class<?> to, Intent intent) {
        if (from != null && intent != null) {
            // setClass replaces any component already on the intent but keeps its action, data and
            // extras; nothing starts when from or intent is null.
            intent.setClass(from, to);
            from.startActivity(intent);
        }
    }

    /**
     * Opens the screen of the type for a result, with the intent's extras: TYPE_FIVE is the
     * deep-clean checklist, at the phone's score. Other types open nothing.
     */
    public static void launchForResult(Activity activity, Intent intent, int type) {
        if (activity != null && intent != null && type == TYPE_FIVE) {
            intent.setClass(activity, DeepCleanActivity.class);
            intent.putExtra(DeepCleanActivity.EXTRA_SCORE, CleanScoreCalculator.getInstance().getBaseScore());
            // The type becomes the request code, so the activity's onActivityResult receives
            // requestCode 5 for this screen.
            activity.startActivityForResult(intent, type);
        }
    }
}
