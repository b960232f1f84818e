package com.app.core;

/** The APK manager's scan, groups, filter and selection (ApkManagePresenterImpl). */
public interface ApkManagePresenter {
    void onCreate();

    void loadData();

    /** Stops a running scan; it ends with what it found so far. */
    void onStop();

    void onDestroy();

    void reportEvent(String event);

    void removeApp(String packageName);

    void installApp(String packageName);

    /** 0 shows every group, a group's type only that group. */
    void applyFilter(int filter);

    void toggleItem(ApkItem item);

    void selectItem(ApkItem item);
}
