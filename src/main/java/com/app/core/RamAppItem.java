package com.app.core;

/** A running app in the memory group. */
public class RamAppItem extends SwitchConfig {
    /** When memory was last freed; a boost within three minutes of it is not repeated. */
    public static long lastBoostTime;
    public AppInfo2 appInfo;

    public RamAppItem(AppInfo2 appInfo) {
        this.appInfo = appInfo;
        this.label = appInfo.label;
        this.timestamp = appInfo.memory;
    }

    public AppInfo2 getInfo() {
        return appInfo;
    }

    public AppInfo2 getAppInfo() {
        return appInfo;
    }
}
