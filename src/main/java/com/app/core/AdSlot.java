package com.app.core;

/**
 * Ad slot ids of the APK manager and the security scan screens. No configuration names them, so
 * they stay empty.
 */
public class AdSlot {
    public static final String BANNER_AD = "";
    public static final String SAFE_SCAN_POPUP = "";
    public static final String SAFE_TEST_FEED = "";
}
