package com.app.core;

import android.os.Environment;

/** The external storage root the chat-app scans resolve their relative folders against. */
public class StoragePaths {
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String ROOT = ROOT_PATH;
    public static final String sdCardRootWithSlash = ROOT_PATH + "/";
}
