/*
 * Holds one scanned file's path, size and times, plus the flags the lists and export set on it;
 * clone gives a shallow field-by-field copy.
 */
package com.app.core;

/** One file found by the picture and chat-app scans. */
public class FileItem implements Cloneable {
    public String path;
    public long lastModified;
    public long size;
    public int priority;
    public boolean checked;
    public boolean selected;
    public boolean isImage;
    public long time;
    public boolean hasThumbnail;
    /** 0 not exported, 1 exported, 2 export failed. */
    public int exportStatus;

    public FileItem(String path, long lastModified, long size) {
        this.path = path;
        this.lastModified = lastModified;
        // time starts equal to lastModified, but they are separate fields, so later changes to one
        // leave the other alone.
        this.time = lastModified;
        this.size = size;
    }

    public int getExportStatus() {
        return exportStatus;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
