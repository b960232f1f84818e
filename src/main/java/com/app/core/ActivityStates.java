package com.app.core;

import android.app.Activity;

/** Whether an activity can still show things. */
public final class ActivityStates {
    private ActivityStates() {
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /** True while the activity can still show things (present, not finishing, not destroyed). */
    public static boolean isAlive(Activity activity) {
        return !isFinishing(activity) && !isDestroyed(activity);
    }
}
