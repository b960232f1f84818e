package com.app.core;

/** Scans the chat app's chat pictures saved to storage. */
public class SavedPicScanTask extends ScanTask<DirectoryEntry> {
    public SavedPicScanTask(DirectoryEntry entry, String[] filters, String[] directories) {
        super(entry, filters, directories);
        this.priority = 1006;
    }
}
