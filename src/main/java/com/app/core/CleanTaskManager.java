package com.app.core;

import android.content.Context;

/**
 * The numbered background tasks of the older core service: 1 update check, 2 action, 3 the
 * installed-packages fingerprint (run when a package comes or goes). None of them is part of this
 * program (the fingerprint was computed and then dropped), so a started task has no work to do.
 */
public class CleanTaskManager {
    private static final CleanTaskManager INSTANCE = new CleanTaskManager();

    public static CleanTaskManager get(Context context) {
        return INSTANCE;
    }

    public void startTask(int task) {
    }
}
