package com.app.core;

import android.content.Context;
import android.content.Intent;

import com.ll.lib.appclean.service.TaskService;

/**
 * The numbered background tasks of the core service, each a TaskService action: 1 update check,
 * 2 action, 3 the installed-packages fingerprint (run when a package comes or goes).
 */
public class CleanTaskManager {
    private static final CleanTaskManager INSTANCE = new CleanTaskManager();
    private static final String[] ACTIONS = {TaskService.ACTION_UPDATE, TaskService.ACTION_ACTON,
            TaskService.ACTION_SET_PACKAGES_MD5};

    public static CleanTaskManager get(Context context) {
        return INSTANCE;
    }

    /** A start the system refuses (a background app on Android 8+) leaves the task undone. */
    public void startTask(int task) {
        if (task < 1 || task > ACTIONS.length) {
            return;
        }
        Context context = AppContext.getContext();
        try {
            context.startService(new Intent(context, TaskService.class).setAction(ACTIONS[task - 1]));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
