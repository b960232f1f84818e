package com.app.core;

import android.content.Context;
import android.content.Intent;

import com.ll.lib.appclean.service.TaskService;

/**
 * The numbered background tasks of the core service. The app starts task 3, the installed-packages
 * fingerprint (TaskService), when a package comes or goes; no other number is named anywhere.
 */
public class CleanTaskManager {
    private static final CleanTaskManager INSTANCE = new CleanTaskManager();

    public static CleanTaskManager get(Context context) {
        return INSTANCE;
    }

    /** A start the system refuses (a background app on Android 8+) leaves the task undone. */
    public void startTask(int task) {
        if (task != 3) {
            return;
        }
        Context context = AppContext.getContext();
        try {
            context.startService(new Intent(context, TaskService.class).setAction(TaskService.ACTION_SET_PACKAGES_MD5));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
