package com.app.core;

/** Details of one file, as the photo preview's info dialog shows them. */
public class FileInfo {
    public String name;
    public long lastModified;
    public long size;
    public String path;
    public String resolution;
}
