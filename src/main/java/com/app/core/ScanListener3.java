package com.app.core;

/** Progress of a whole picture or chat-app scan (CacheScanTask). */
public interface ScanListener3 {
    /** Something was found; true while the scan still runs. */
    void update(boolean running);

    void onScanStart();

    void onScanComplete();
}
