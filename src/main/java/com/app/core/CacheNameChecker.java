package com.app.core;

import android.content.pm.PackageInfo;

import java.util.List;

/** Small checks of the APK scan and the package cache. */
public class CacheNameChecker {
    /** A file the APK scan reports: an installation package (.apk). */
    public static boolean isCacheName(String name) {
        return name != null && name.toLowerCase().endsWith(".apk");
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int getVersionCode(PackageInfo info) {
        return info == null ? 0 : info.versionCode;
    }

    /** Version codes are compared as the package manager reports them. */
    public static int normalizeVersion(int versionCode, String packageName) {
        return versionCode;
    }

    /** Nothing is held between scans. */
    public static void clear() {
    }
}
