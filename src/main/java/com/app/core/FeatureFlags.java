package com.app.core;

import android.app.ActivityManager;
import android.content.Context;

/** Features the home tab offers, by what the phone allows. */
public class FeatureFlags {
    /** Notification clean needs notification access, which low-RAM (Go) phones do not give apps. */
    public static boolean isNotificationGuideEnabled() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && !am.isLowRamDevice();
    }
}
