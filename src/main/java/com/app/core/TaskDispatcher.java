package com.app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import java.util.List;

/** Counts the app processes that run on the phone, for the phone score. */
public class TaskDispatcher {
    private final Context context;

    public TaskDispatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getQueueSize() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        return processes == null ? 0 : processes.size();
    }

    /** Counts again in the background; the handler gets message 3 when done. */
    public void post(Handler handler) {
        ThreadUtils.execute(() -> {
            getQueueSize();
            handler.sendEmptyMessage(3);
        });
    }
}
