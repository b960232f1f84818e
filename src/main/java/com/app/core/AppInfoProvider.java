package com.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ll.lib.appclean.bean.AppInfo;

/** Package facts read from files and the app's channel. */
public class AppInfoProvider {
    /** The package inside an APK file, or null when the file holds none that can be read. */
    public static AppInfo getAppInfoByPath(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(path, 0);
        if (pi == null || pi.applicationInfo == null) {
            return null;
        }
        ApplicationInfo ai = pi.applicationInfo;
        ai.sourceDir = path;
        ai.publicSourceDir = path;
        AppInfo info = new AppInfo();
        info.setPackageName(pi.packageName);
        info.setAppName(String.valueOf(ai.loadLabel(pm)));
        info.setVersionName(pi.versionName);
        info.setCurVersionCode(pi.versionCode);
        return info;
    }

    public static String getChannel() {
        return MainThreadRunner.getChannel(AppContext.getContext());
    }

    public static String formatPath(String path) {
        return path;
    }

    /** The small icon of the app's notifications: its launcher icon. */
    public static int getDefaultIconId() {
        return AppContext.getContext().getApplicationInfo().icon;
    }

    /** Hidden names of the encrypted rule data are not decoded: the text comes back as given. */
    public static String encrypt(String text, String key) {
        return text;
    }
}
