/*
 * Keeps one shared CacheNode tree that getCacheDir builds or refreshes and a background
 * GarbageScanner then fills, with every reader locking on the same EMPTY_BYTES monitor as the
 * builder. A rebuild happens when no tree exists yet or when more than 300 seconds have passed
 * since lastScanTime. Each rebuild adds two ProgressTracker groups. If isMounted is false, the
 * scan is marked finished at once and no scan is started. onProgress forwards progress to the
 * listener and marks the scan complete on the finish event.
 */
package com.app.core;

import com.ll.lib.appclean.R;

import java.util.List;

public class CacheCleaner extends CacheScanTask {
    private boolean cleaned;
    private long lastScanTime;
    private boolean rescanRequested = false;
    private boolean scanning = false;
    private CacheNode cacheInfo;

    @Override
    public CacheNode getStorage() {
        synchronized (EMPTY_BYTES) {
            return cacheInfo;
        }
    }

    @Override
    public long getTotalSpace() {
        return lastScanTime;
    }

    @Override
    public long getAvailableSpace() {
        synchronized (EMPTY_BYTES) {
            return cacheInfo == null ? 0 : cacheInfo.getTotalSize();
        }
    }

    @Override
    public void setCacheLimit(long m) {
        lastScanTime = m;
    }

    /**
     * Empties the child group list of each DirectoryEntry while keeping the entries themselves,
     * and returns quietly when the tree or its item list is null.
     */
    public void clearCache() {
        synchronized (EMPTY_BYTES) {
            if (cacheInfo != null) {
                List<ProgressReporter> items = cacheInfo.getItems();
                if (items == null) return;
                for (ProgressReporter item : items) {
                    if (item instanceof DirectoryEntry) {
                        List<JunkGroup> groups = ((DirectoryEntry) item).getChildren();
                        if (groups == null) continue;
                        groups.clear();
                    }
                }
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return scanning;
    }

    @Override
    public boolean isFull() {
        return cleaned;
    }

    @Override
    public void onProgress(int progress) {
        // status 2001 finishes the scan
        if (progress == EventCode.EVENT_FINISH_ALL) {
            rescanRequested = true;
        }
        // The flag is set and cleared within this same call, so every finish event sets cleaned
        // and calls onScanComplete, while any other code sends update(false).
        if (rescanRequested) {
            cleaned = true;
            if (listener != null) {
                listener.onScanComplete();
            }
            rescanRequested = false;
        } else {
            if (listener != null) {
                listener.update(false);
            }
        }
    }

    private void runCleanup(final ProgressTracker cacheTracker, final ProgressTracker garbageTracker) {
        GarbageScanner cleaner = new GarbageScanner(cacheTracker, garbageTracker);
        // Scanner progress is routed to progressTicker, which is expected to feed back into
        // onProgress.
        cleaner.setListener(progressTicker);
        cleaner.start();
    }

    @Override
    public ProgressReporter getItem(int index) {
        synchronized (EMPTY_BYTES) {
            return cacheInfo == null ? null : cacheInfo.getItem(index);
        }
    }

    @Override
    public int getCount() {
        synchronized (EMPTY_BYTES) {
            return cacheInfo == null ? 0 : cacheInfo.getCount();
        }
    }


    @Override
    public CacheNode getCacheDir() {
        // The window is 300 * 1000 ms, or five minutes. With lastScanTime still 0, the difference
        // is the whole current epoch time, so the first call always rescans.
        final boolean scanOnce = System.currentTimeMillis() - lastScanTime > 300 * 1000;
        final ProgressTracker cacheTracker;
        final ProgressTracker garbageTracker;
        synchronized (EMPTY_BYTES) {
            if (cacheInfo == null || scanOnce) {
                lastScanTime = System.currentTimeMillis();
                cleaned = false;
                if (cacheInfo == null) {
                    cacheInfo = new CacheNode();
                } else {
                    // The same CacheNode object is kept, so a reference returned by an earlier
                    // call is the one being refilled.
                    cacheInfo.reset();
                }
                cacheTracker = new ProgressTracker(getString(R.string.pic_cache));
                cacheInfo.add(cacheTracker);
                garbageTracker = new ProgressTracker(getString(R.string.garbage_pic));
                cacheInfo.add(garbageTracker);
                scheduleOrFinish(cacheTracker, garbageTracker);
                // The scanning flag is false right after a rescan is started and true when the
                // cached tree is returned unchanged; isAvailable reports it.
                scanning = false;
            } else {
                scanning = true;
            }
            return cacheInfo;
        }
    }

    private void scheduleOrFinish(final ProgressTracker cacheTracker, final ProgressTracker garbageTracker) {
        if (isMounted()) {
            runInBackground(cacheTracker, garbageTracker);
        } else {
            cleaned = true;
            if (listener != null) {
                listener.onScanComplete();
            }
        }
    }

    private void runInBackground(final ProgressTracker cacheTracker, final ProgressTracker garbageTracker){
        // The scan runs on the ThreadUtils executor, so getCacheDir returns the tree while it is
        // still being filled.
        ThreadUtils.execute(() -> runCleanup(cacheTracker, garbageTracker));
    }

    public static class SingletonHolder {
        /**
         * The instance is created when this nested class is first initialised, which happens on
         * the first getInstance call.
         */
        private static CacheCleaner INSTANCE = new CacheCleaner();

        public static CacheCleaner getInstance() {
            return INSTANCE;
        }

        private SingletonHolder() {
        }


    }

    public static CacheCleaner getInstance() {
        return SingletonHolder.getInstance();
    }
}
