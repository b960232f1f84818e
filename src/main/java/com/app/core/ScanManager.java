package com.app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The home tab's handle on the shared junk scan: it starts and stops it and turns its reports into
 * the tab's CleanCallback calls, on the main thread where they touch views.
 */
public class ScanManager implements CleanCallback {
    private final CleanCallback view;
    private final CacheSizeScanner scanner;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean force;

    private ScanManager(Context context, CleanCallback view) {
        this.view = view;
        this.scanner = CacheSizeScanner.getScanner(context, false);
    }

    public static ScanManager create(Context context, CleanCallback view) {
        return new ScanManager(context, view);
    }

    public void startScan() {
        scanner.setListener(this);
        view.startScanAnimation();
        scanner.setScanning(true);
    }

    /**
     * Takes the scan's reports back (the junk-clean screen may have had them) and, unless forced
     * by the last setForce, shows the result that is there.
     */
    public void prepareScan() {
        scanner.setListener(this);
        if (!force && hasResult() && !isScanning()) {
            view.showScanResult(getScannedSize() > 0);
        }
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean hasResult() {
        return scanner.getCategories() != null;
    }

    public boolean isScanning() {
        return scanner.isScanning();
    }

    public long getScannedSize() {
        return scanner.getTotalSize();
    }

    /** Stops a running scan; what it found so far is its result. */
    public void release() {
        scanner.setScanning(false);
    }

    public void setRunning(boolean running) {
        scanner.setScanning(running);
    }

    public void clearAll() {
        scanner.clear();
    }

    @Override
    public void onScanStatusChanged(int status) {
        if (status != CacheSizeScanner.STATUS_DONE) {
            return;
        }
        main.post(() -> {
            view.stopScanAnimation();
            view.showScanResult(getScannedSize() > 0);
        });
        view.onScanStateChanged(status);
    }

    @Override
    public void onProgressText(String text) {
        view.onSizeChanged(text);
    }
}
