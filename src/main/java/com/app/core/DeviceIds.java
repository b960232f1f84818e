package com.app.core;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identifiers the ad SDK may read when the privacy controller allows it.
 */
public class DeviceIds {
    public static String getAndroidId(Context context) {
        if (context == null) return null;
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
