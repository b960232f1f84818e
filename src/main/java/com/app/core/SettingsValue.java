package com.app.core;

/** An APK file found on storage and what its package says about it (see CacheScanner2). */
public class SettingsValue {
    public long size;
    public String sizeText;
    public String path;
    public long lastModified;
    public String name;
    public String packageName;
    public int versionCode;
    public String versionName;
    /** One of EventCode's LEVEL_ values, or 3 when the file holds no readable package. */
    public int status;
    /** Hex digest that names the package's icon (HexEncoder.parseUri). */
    public String hash;
}
