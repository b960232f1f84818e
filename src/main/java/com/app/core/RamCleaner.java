package com.app.core;

import android.app.ActivityManager;
import android.content.Context;

/** Frees the memory of one running app by stopping its background processes. */
public class RamCleaner {
    public static void clean(Context context, RamAppItem item) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && item != null && item.appInfo != null) {
            am.killBackgroundProcesses(item.appInfo.packageName);
            RamAppItem.lastBoostTime = System.currentTimeMillis();
        }
    }
}
