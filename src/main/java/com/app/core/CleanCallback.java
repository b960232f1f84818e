package com.app.core;

/**
 * Reports of the junk scan. The home tab (CleanFragment, through ScanManager) takes the first five;
 * the junk-clean screen takes the last two straight from CacheSizeScanner. Each side overrides only
 * its own, so every call has an empty default.
 */
public interface CleanCallback {
    /** The found size changed (the text is the path being read). */
    default void onSizeChanged(String size) {
    }

    default void startScanAnimation() {
    }

    default void stopScanAnimation() {
    }

    default void showScanResult(boolean hasResult) {
    }

    /** 5 when the scan has ended. */
    default void onScanStateChanged(int state) {
    }

    /** 1 to 4 as the groups are done, CacheSizeScanner.STATUS_DONE at the end. */
    default void onScanStatusChanged(int status) {
    }

    default void onProgressText(String text) {
    }
}
