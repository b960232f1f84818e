package com.app.core;

/** Scans the chat app's the running cache: every file in its folders. */
public class RunningCacheScanTask extends ScanTask<RunningCacheEntry> {
    public RunningCacheScanTask(RunningCacheEntry entry, String[] filters, String[] directories) {
        super(entry, filters, directories);
        this.priority = 1003;
    }
}
