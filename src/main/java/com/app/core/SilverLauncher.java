/*
 * Opens SilverActivity, either with a new intent or by redirecting a caller's intent to it with a
 * "from" extra of 2. A null context or intent makes the call do nothing.
 */
package com.app.core;

import android.content.Context;
import android.content.Intent;

import com.ll.lib.appclean.dumpclean.main.SilverActivity;

public class SilverLauncher {

    public static void startSilverActivity(Context context) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, SilverActivity.class);
        context.startActivity(intent);
    }
    public static void launchSilverWith(Context context, Intent intent) {
        if (context == null || intent == null)   return;
        intent.setClass(context, SilverActivity.class).putExtra("from", 2);
        context.startActivity(intent);
    }
}
