package com.app.core;

/** One .apk file in the APK manager: what CacheScanner2 found out about it, and whether it is ticked. */
public class ApkItem {
    public SettingsValue info;
    public boolean selected;

    public ApkItem(SettingsValue info) {
        this.info = info;
        // Everything the scan reports is junk by its rules, so it starts ticked.
        this.selected = true;
    }
}
