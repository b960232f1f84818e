package com.app.core;

public class CleanTaskFactory {
    /**
     * The memory boost that reports to the callback. Both launch types (AccelerateActivity's
     * TYPE_NORMAL and TYPE_NOTIFY) run it; the type only changes the screen's start text.
     */
    public static CleanerTask create(IUpdateCallback callback, int type) {
        CleanerTask task = new MemoryBoostCleaner();
        task.setCallback(callback);
        return task;
    }
}
