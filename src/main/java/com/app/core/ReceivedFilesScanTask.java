package com.app.core;

/** Scans the chat app's files received in chats. */
public class ReceivedFilesScanTask extends ScanTask<DirectoryEntry> {
    public ReceivedFilesScanTask(DirectoryEntry entry, String[] filters, String[] directories) {
        super(entry, filters, directories);
        this.priority = 1005;
    }
}
