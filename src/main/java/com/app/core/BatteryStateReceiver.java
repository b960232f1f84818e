package com.app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/** Hands the battery temperature (tenths of a degree) of each battery broadcast to CpuCoolingManager. */
public class BatteryStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            CpuCoolingManager.getInstance().setTemperature(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
        }
    }
}
