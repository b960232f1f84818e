package com.app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands the battery temperature (tenths of a degree) of each battery broadcast to CpuCoolingManager,
 * posted, since the sticky broadcast may arrive while the manager is still registering this.
 */
public class BatteryStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            final int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            new Handler(Looper.getMainLooper()).post(() -> CpuCoolingManager.getInstance().setTemperature(temperature));
        }
    }
}
