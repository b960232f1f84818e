/*
 * Listens for install referrer broadcasts and ignores every other action.
 */
package com.ll.tools.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Handles only the store's install referrer broadcast. The referrer is only logged.
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {

            // A matching broadcast with no referrer extra yields null, so nothing is written to
            // the log.
            String referrer = intent.getStringExtra("referrer");
            if (referrer != null) {
                Log.d("aaaa", "Referrer URL: " + referrer);
            }
        }
    }
}
