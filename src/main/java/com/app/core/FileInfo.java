package com.app.core;

/** Details of one file, as the photo preview's info dialog and the hidden-file clean (JunkScanPresenter) use them. */
public class FileInfo {
    public String name;
    public long lastModified;
    public long size;
    public String path;
    public String resolution;
    /** Ticked for deletion in the hidden-file clean. */
    public boolean markedForDelete;
}
