package com.app.core;

import java.util.List;

/** A group of the hidden-file clean (JunkScanPresenter, shown by VideoCleanAdapter): one row per file. */
public class FileGroup {
    public String title;
    public String key;
    public boolean selected;
    public boolean expanded;
    public List<FileChild> items;
    public List<String> paths;
    public long size;
}
