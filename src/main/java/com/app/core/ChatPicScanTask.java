package com.app.core;

/** Scans the chat app's pictures of chats kept in the app's cache folders. */
public class ChatPicScanTask extends ScanTask<DirectoryEntry> {
    public ChatPicScanTask(DirectoryEntry entry, String[] filters, String[] directories) {
        super(entry, filters, directories);
        this.priority = 1001;
    }
}
