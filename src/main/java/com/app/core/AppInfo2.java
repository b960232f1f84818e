package com.app.core;

import java.util.Set;

/**
 * An installed package as PackageInfoCache reads it from the package manager; RAM rows also carry
 * their process type and memory.
 */
public class AppInfo2 {
    public int uid;
    public String label;
    public String appName;
    public String versionName;
    public int versionCode;
    public String packageName;
    public int flags;
    public long lastUpdateTime;
    public Set<String> signatures;
    public long size;
    public String sizeText;
    public String sourceDir;
    public int sourceType;
    public int userApp;
    public boolean systemSigned;
    public int installLocation;
    public boolean installLocationKnown;
    public String path;
    /** RAM rows: 0 for a system process, 1 for a user app. */
    public int type;
    public long memory;
}
