package com.app.core;

/** A row of a FileGroup: up to three files (the hidden-file clean fills primary alone). */
public class FileChild {
    public FileInfo primary;
    public FileInfo secondary;
    public FileInfo tertiary;
}
