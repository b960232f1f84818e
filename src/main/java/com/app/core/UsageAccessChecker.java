package com.app.core;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/** Whether the user gave the app access to usage statistics. */
public class UsageAccessChecker {
    public static boolean isGranted(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return ops != null && ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
