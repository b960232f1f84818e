package com.app.core;

/** The WeChat/QQ clean screen as its cleaner drives it. */
public interface TencentCleanView {
    void onScanStarted();

    void onScanStopped();

    /** "clean_wechat" or "clean_qq". */
    String getAction();

    void showScanAnimation();

    void hideScanAnimation();

    void onCleanFinished();

    void onRefreshFinished();

    /** true: only the sizes changed (scan running); false: reload the list. */
    void refresh(boolean rescan);
}
