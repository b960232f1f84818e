package com.app.core;

/** A category the picture scan fills while it runs: file count, total and selected size. */
public class ProgressTracker extends DirectoryEntry {
    public int fileCount;
    public long selectedSize;

    public ProgressTracker(String title) {
        super(title, 0, 0, null, null);
    }

    public void setSelectedSize(long selectedSize) {
        this.selectedSize = selectedSize;
    }
}
