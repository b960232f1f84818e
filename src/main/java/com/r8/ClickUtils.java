package com.r8;

import android.os.SystemClock;

/** Drops repeated taps. */
public class ClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime = -MIN_INTERVAL;

    /** True when called less than 500 ms after the last call that returned false. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) return true;
        lastClickTime = now;
        return false;
    }
}
