package com.app.core;

/** Scans the chat app's videos of chats and their covers. */
public class VideoScanTask extends ScanTask<DirectoryEntry> {
    public VideoScanTask(DirectoryEntry entry, String[] filters, String[] directories) {
        super(entry, filters, directories);
        this.priority = 1002;
    }
}
