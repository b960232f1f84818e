package com.app.core;

import android.content.Context;

/** The running total of junk the user cleaned, shown on the home tab. */
public class CleanRecord {
    private static final String KEY_TOTAL = "clean_total_size";
    private static final String KEY_LAST = "clean_last_size";

    public static long getCleanTotal(Context context, long defaultValue) {
        return SettingsStore.INSTANCE.getLong(KEY_TOTAL, defaultValue);
    }

    /** The bytes of the last clean (the deep-clean checklist shows them). */
    public static long getLastCleanTime(Context context, long defaultValue) {
        return SettingsStore.INSTANCE.getLong(KEY_LAST, defaultValue);
    }

    /** Records a clean of this many bytes. */
    public static void saveScanSize(Context context, long size) {
        if (size > 0) {
            SettingsStore.INSTANCE.putLong(KEY_LAST, size);
            SettingsStore.INSTANCE.putLong(KEY_TOTAL, getCleanTotal(context, 0L) + size);
        }
    }
}
