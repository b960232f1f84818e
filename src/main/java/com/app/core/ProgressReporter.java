/*
 * Holds one scan category's display fields as public mutable fields with a few accessors. The
 * constructor fills the title, size, icon and the two texts. Path, type, priority and extra stay
 * null or 0 until their setters run.
 */
package com.app.core;

/** One category of the picture and chat-app scans: its title, size and how it is shown. */
public class ProgressReporter {
    public String title;
    public long totalSize;
    public int icon;
    public String info;
    public String detail;
    public String path;
    public int type;
    public int priority;
    public String extra;

    /**
     * The size goes into totalSize, which setTotalSize can later replace; that changes what
     * isSuccessful returns.
     */
    public ProgressReporter(String title, long size, int icon, String info, String detail) {
        this.title = title;
        this.totalSize = size;
        this.icon = icon;
        this.info = info;
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** Nothing was found. */
    public boolean isSuccessful() {
        // Any nonzero total, even one byte, makes this false.
        return totalSize == 0;
    }
}
