package com.app.core;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class FeatureCheck {
    /** Power saving has something to save: the phone runs on its battery (not plugged in). */
    public static boolean isPowerSavingAvailable() {
        Intent battery = AppContext.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0;
    }
}
