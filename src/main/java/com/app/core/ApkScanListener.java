/*
 * The screen side of the APK manager. The presenter calls it on the main thread: path and progress
 * calls while scanning, then the list, expand and completion calls once, and update calls
 * afterwards.
 */
package com.app.core;

import java.util.List;

/** What the APK manager's presenter tells its screen (ApkManageFragment). */
public interface ApkScanListener {
    void updateApkList(List<ApkGroup> data);

    void onScanCompleted(long selectedSize);

    void onScanProgress(long totalSize, long selectedSize);

    void updateSize(long size);

    void updateCleanableSize(long selectedSize);

    void onScanningPath(String path);

    void refreshAdapter();

    void requestClean();

    void showApkList(List<ApkGroup> data);

    void expandAllGroups();
}
