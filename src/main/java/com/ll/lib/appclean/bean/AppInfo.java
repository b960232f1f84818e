/*
 * Holds one application's display and download details (name, package, size, version codes, remote
 * and local APK locations, icon text and bitmap, two flags) and flattens them into an Android
 * Parcel so they can travel in Intents or Bundles. writeToParcel and the CREATOR's
 * createFromParcel must walk exactly the same field order: four strings, two ints, four more
 * strings, two one-element boolean arrays, then the icon bitmap. Adding, removing or reordering a
 * field on one side without the other makes every later read pick up the wrong value.
 */
package com.ll.lib.appclean.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用信息实体类
 */
public class AppInfo implements Parcelable {
    public String appName;
    public String packageName;
    /**
     * Kept as a String, so any size formatting is done by whoever fills it, not here.
     */
    public String appSize;
    public String versionName;
    public int lastestVersionCode;
    public int curVersionCode;
    public String apkUrl;
    public String apkLocUrl;
    public String appIconUrl;
    public String description;
    /**
     * Parceled last through writeParcelable, so the bitmap's pixel data travels inside the parcel
     * along with the text fields.
     */
    public Bitmap appIcon;
    public boolean isUnionSoftware;
    public boolean isDown;


    @Override
    public String toString() {
        // Prints every field; the bitmap appears through its own toString, not its contents.
        return "AppInfo [appName=" + appName + ", packageName=" + packageName
                + ", appSize=" + appSize + ", versionName=" + versionName
                + ", lastestVersionCode=" + lastestVersionCode
                + ", curVersionCode=" + curVersionCode + ", apkUrl=" + apkUrl
                + ", apkLocUrl=" + apkLocUrl + ", appIconUrl=" + appIconUrl
                + ", description=" + description + ", appIcon=" + appIcon
                + ", isUnionSoftware=" + isUnionSoftware + ", isDown=" + isDown
                + "]";
    }


    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel dest, int sflags) {
        // A null destination writes nothing and returns without error.
        if (dest == null) {
            return;
        }
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(appSize);
        dest.writeString(versionName);
        // The two version codes sit between the first four strings and the last four;
        // createFromParcel reads them at the same position.
        dest.writeInt(lastestVersionCode);
        dest.writeInt(curVersionCode);
        dest.writeString(apkUrl);
        dest.writeString(apkLocUrl);
        dest.writeString(appIconUrl);
        dest.writeString(description);
        // Each flag is wrapped in its own length-one array, and the reader must supply arrays of
        // that same length, because readBooleanArray expects the length that was written.
        dest.writeBooleanArray(new boolean[]{isUnionSoftware});
        dest.writeBooleanArray(new boolean[]{isDown});

        // The flags are passed through to the bitmap; a null icon is written as a null marker and
        // comes back as null.
        dest.writeParcelable(appIcon, sflags);
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

    public int getLastestVersionCode() {
        return lastestVersionCode;
    }

    public void setUnionSoftware(boolean isUnionSoftware) {
        this.isUnionSoftware = isUnionSoftware;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApkLocUrl() {
        return apkLocUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setApkLocUrl(String apkLocUrl) {
        this.apkLocUrl = apkLocUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public boolean isUnionSoftware() {
        return isUnionSoftware;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public int getCurVersionCode() {
        return curVersionCode;
    }

    public boolean isDown() {
        return isDown;
    }

    public String getDescription() {
        return description;
    }

    public void setCurVersionCode(int curVersionCode) {
        this.curVersionCode = curVersionCode;
    }

    public void setLastestVersionCode(int lastestVersionCode) {
        this.lastestVersionCode = lastestVersionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setDown(boolean isDown) {
        this.isDown = isDown;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    /**
     * Rebuilds an AppInfo by reading fields through the setters in the same order writeToParcel
     * wrote them.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {

        @Override
        public AppInfo createFromParcel(Parcel source) {
            AppInfo app = new AppInfo();
            app.setAppName(source.readString());
            app.setPackageName(source.readString());
            app.setAppSize(source.readString());
            app.setVersionName(source.readString());
            app.setLastestVersionCode(source.readInt());
            app.setCurVersionCode(source.readInt());
            app.setApkUrl(source.readString());
            app.setApkLocUrl(source.readString());
            app.setAppIconUrl(source.readString());
            app.setDescription(source.readString());
            // Length-one arrays mirror the single-element arrays written for each flag.
            boolean[] isU = new boolean[1];
            source.readBooleanArray(isU);
            app.setUnionSoftware(isU[0]);

            boolean[] isD = new boolean[1];
            source.readBooleanArray(isD);
            app.setDown(isD[0]);
            // Bitmap's class loader resolves the parcelled icon; a null marker yields a null icon.
            app.setAppIcon((Bitmap) source.readParcelable(Bitmap.class.getClassLoader()));
            return app;
        }

        @Override
        public AppInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new AppInfo[size];
        }
    };

}
