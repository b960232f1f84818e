package com.ll.tools.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Handles only VIEW intents whose data string equals the referrer action name. The
        // referrer is only logged.
        if ("android.intent.action.VIEW".equals(intent.getAction()) &&
                "com.android.vending.INSTALL_REFERRER".equals(intent.getDataString())) {

            String referrer = intent.getStringExtra("referrer");
            if (referrer != null) {
                Log.d("aaaa", "Referrer URL: " + referrer);
            }
        }
    }
}
