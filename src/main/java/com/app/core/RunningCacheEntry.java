package com.app.core;

/** The chat app's running cache: temporary files whose folders are cleaned whole. */
public class RunningCacheEntry extends DirectoryEntry {
    public RunningCacheEntry(String title, long size, int icon, String info, String detail) {
        super(title, size, icon, info, detail);
    }
}
