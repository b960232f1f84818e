/*
 * Base for storage scan tasks. It checks that external storage is mounted, sorts found items by
 * descending priority, and forwards progress to a ScanListener3 through progressTicker,
 * rate-limited. getInstance and getAlternateInstance return the CacheScanner and CacheCleaner
 * instances. Subclasses supply the storage figures, items, cache limit and progress handling.
 */
package com.app.core;

import android.os.Environment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CacheScanTask {
    /**
     * Minimum time in milliseconds between two listener.update calls made by progressTicker.
     */
    private static final long MIN_UPDATE_GAP_MS = 40;
    public ScanListener3 listener;
    public String rootPath;
    public static final byte[] EMPTY_BYTES = new byte[0];

    public ScanListener2 progressTicker = new ScanListener2() {
        private long lastUpdateTime = 0;

        @Override
        public void update() {
            // Updates arriving within MIN_UPDATE_GAP_MS of the last forwarded one are dropped. The
            // timestamp is taken after the listener returns, so a slow listener widens the gap.
            // With no listener, nothing is forwarded and the timestamp is left unchanged.
            if (listener != null && System.currentTimeMillis() - lastUpdateTime > MIN_UPDATE_GAP_MS) {
                listener.update(true);
                lastUpdateTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onProgressChanged(int i) {
            CacheScanTask.this.onProgress(i);
        }

    };

    public static CacheScanTask getInstance() {
        return CacheScanner.getInstance();
    }

    public static CacheScanTask getAlternateInstance() {
        return CacheCleaner.getInstance();
    }

    public void setListener(ScanListener3 listener) {
        this.listener = listener;
    }

    /**
     * rootPath is set only when the storage state is exactly "mounted"; otherwise it keeps its
     * earlier value.
     */
    public boolean isMounted() {
        boolean mounted = "mounted".equals(Environment.getExternalStorageState());
        if (mounted) {
            this.rootPath = StoragePaths.ROOT_PATH;
            return true;
        } else {
            return false;
        }
    }

    public void sortByPriority(List<FileItem> list) {
        if (list != null && list.size() != 0) {
            Collections.sort(list, new Comparator<FileItem>() {
                public int compare(FileItem first, FileItem second) {
                    // Higher priority sorts first and nulls sort last. Equal priorities and two
                    // nulls compare as 0, and Collections.sort keeps their relative order.
                    // Example: priorities 1, 5, 3 become 5, 3, 1.
                    return first != null && (second == null || first.priority > second.priority) ? -1 : (second != null && (first == null || first.priority < second.priority) ? 1 : 0);
                }
            });
        }
    }

    public ScanListener3 getListener() {
        return this.listener;
    }

    public abstract CacheNode getStorage();

    public abstract long getTotalSpace();

    public abstract long getAvailableSpace();

    public abstract boolean isAvailable();

    public abstract void setCacheLimit(long limit);

    public abstract void onProgress(int i);

    public abstract boolean isFull();

    public abstract ProgressReporter getItem(int index);

    public abstract int getCount();

    /**
     * Defaults to false; subclasses may override it.
     */
    public boolean needsCleanup() {
        return false;
    }

    public abstract CacheNode getCacheDir();

    public String getString(int resId) {
        return AppContext.getContext().getString(resId);
    }

    public static final long UPDATE_INTERVAL_MS = 1000L;
}
