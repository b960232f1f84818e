/*
 * Builds a fixed tree of chat-app cleanup categories on external storage and starts one delayed
 * scan per category, all through a single shared instance. getCacheDir rebuilds the root CacheNode
 * with seven entries when no tree exists or the last build is more than five minutes old.
 * scanChildren then matches each entry by its localized title and posts a type-specific scan task
 * to run one second later. onProgress collects completion codes 1001 to 1007 and, once all seven
 * have arrived, marks the scan finished and tells the listener. Every read of the tree and the
 * rebuild itself lock on EMPTY_BYTES, so readers never see a half-filled tree.
 */
package com.app.core;

import android.text.TextUtils;

import com.ll.lib.appclean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheScanner extends CacheScanTask {
    /**
     * Category tree, null until the first getCacheDir call; later rebuilds reset and refill this
     * same object rather than replacing it.
     */
    private CacheNode rootTree;
    /**
     * True when the last getCacheDir call reused the existing tree without rescanning; isAvailable
     * reports it.
     */
    private boolean cacheUpdated = false;
    /**
     * Set when all seven completion codes arrive or storage is not mounted; cleared at the start
     * of each rebuild; isFull reports it.
     */
    private boolean finished;
    /**
     * Wall-clock milliseconds of the last rebuild, used for the five-minute reuse check;
     * setCacheLimit overwrites it and getTotalSpace returns it.
     */
    private long lastScanTime;
    /**
     * Per-category completion flags set by onProgress; all seven are cleared together once every
     * one is set, ready for the next scan.
     */
    private boolean picDone = false;
    private boolean videoDone = false;
    private boolean voiceDone = false;
    private boolean receivedDone = false;
    private boolean savedDone = false;
    private boolean publicDone = false;
    private boolean extraDone = false;

    /**
     * Holder idiom: the instance is created when this nested class is first initialized, which
     * happens on the first getInstance call.
     */
    public static class SingletonHolder {
        private static CacheScanner instance = new CacheScanner();

        private SingletonHolder() {
        }

        public static CacheScanner getInstance() {
            return instance;
        }
    }

    private CacheScanner() {
    }

    public static CacheScanner getInstance() {
        return SingletonHolder.getInstance();
    }

    private void scanChildren(CacheNode folder) {
        // With no mounted storage, no task is scheduled and completion is reported at once, so
        // listeners are not left waiting.
        if (!isMounted()) {
            this.finished = true;
            if (this.listener != null) {
                this.listener.onScanComplete();
            }
        } else if (folder != null) {
            long num = folder.getCount();
            // The count is a long compared against an int index; the loop also stops early once
            // needsCleanup() returns true, leaving the remaining categories unscheduled.
            for (int i = 0; i < num && !needsCleanup(); i++) {
                ProgressReporter entry = folder.getItem(i);
                String title = entry.getTitle();
                // The running-cache entry must also be a RunningCacheEntry, because its scheduler
                // casts to that type; a title that matches none of these branches is skipped.
                if (getString(R.string.running_cache).equals(title) && (entry instanceof RunningCacheEntry)) {
                    scheduleRunningCacheScan(entry);
                } else if (getString(R.string.chat_pic).equals(title)) {
                    // The path is set here, before the delayed task is built, so the picture scan
                    // sees it when it runs.
                    entry.setPath("/tencent/qq_images");
                    scheduleChatPicScan(entry);
                } else if (getString(R.string.chat_video).equals(title)) {
                    scheduleVideoScan(entry);
                } else if (getString(R.string.chat_voice).equals(title)) {
                    scheduleChatVoiceScan(entry);
                } else if (getString(R.string.received_files).equals(title)) {
                    scheduleReceivedFilesScan(entry);
                } else if (getString(R.string.saved_chat_pic).equals(title)) {
                    scheduleSavedPicScan(entry);
                } else if (getString(R.string.public_dir_files).equals(title)) {
                    schedulePublicDirScan(entry);
                }
            }
        }
    }

    /**
     * Every schedule method follows this pattern: post a runnable one second later, build the task
     * with the entry cast to the concrete type getCacheDir created, send progress to
     * progressTicker, and execute. A mismatched entry type throws ClassCastException on the
     * posting thread.
     */
    private void scheduleRunningCacheScan(final ProgressReporter reporter) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                RunningCacheScanTask task = new RunningCacheScanTask((RunningCacheEntry) reporter, null, FileTypeConstants.CACHE_DIRS);
                task.setListener(progressTicker);
                task.setDelay(1000L);
                task.execute();
            }
        }, 1000L);
    }

    private void scheduleChatPicScan(final ProgressReporter reporter) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatPicScanTask task = new ChatPicScanTask((DirectoryEntry) reporter, FileTypeConstants.IMAGE_EXTS_SHORT, FileTypeConstants.PICTURE_CACHE_DIRS);
                task.setListener(progressTicker);
                task.setDelay(1000L);
                task.execute();
            }
        }, 1000L);
    }

    private void scheduleVideoScan(final ProgressReporter reporter) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoScanTask task = new VideoScanTask((DirectoryEntry) reporter, FileTypeConstants.MEDIA_EXTS, FileTypeConstants.VIDEO_DIRS);
                task.setListener(progressTicker);
                task.setDelay(1000L);
                task.execute();
            }
        }, 1000L);
    }

    private void scheduleChatVoiceScan(final ProgressReporter reporter) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The voice scan's account paths are computed when the runnable runs, not when it
                // is scheduled, so they reflect the folders present at that moment.
                FileScanTask task = new FileScanTask((DirectoryEntry) reporter, FileTypeConstants.SLK_AMR_EXTS, CacheScanner.this.getQqPaths());
                task.setListener(progressTicker);
                task.setDelay(1000L);
                task.execute();
            }
        }, 1000L);
    }

    private void scheduleReceivedFilesScan(final ProgressReporter reporter) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                ReceivedFilesScanTask task = new ReceivedFilesScanTask((DirectoryEntry) reporter, null, FileTypeConstants.RECEIVED_DIRS);
                task.setListener(progressTicker);
                task.setDelay(1000L);
                task.execute();
            }
        }, 1000L);
    }

    private void scheduleSavedPicScan(final ProgressReporter reporter) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                SavedPicScanTask task = new SavedPicScanTask((DirectoryEntry) reporter, FileTypeConstants.IMAGE_EXTS_SHORT, FileTypeConstants.QQ_IMAGES_ALT_DIRS);
                task.setListener(progressTicker);
                task.setDelay(1000L);
                task.execute();
            }
        }, 1000L);
    }

    private void schedulePublicDirScan(final ProgressReporter reporter) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                DirectoryScanTask task = new DirectoryScanTask((DirectoryEntry) reporter, null, FileTypeConstants.PICTURE_DIRS);
                task.setListener(progressTicker);
                task.setDelay(1000L);
                task.execute();
            }
        }, 1000L);
    }

    // adds "<basePath><numeric account dir>/ptt" for every account folder found under basePath
    private void addQqPaths(List<String> paths, String basePath) {
        if (!TextUtils.isEmpty(basePath)) {
            // An empty or missing list adds nothing. For example, ids "12345" and "678901" give
            // two paths, one per id, with each id replacing the "***" placeholder.
            ArrayList<String> userIds = listNumericDirs(basePath);
            if (userIds != null && userIds.size() != 0) {
                String pattern = StringUtils.buildPattern(basePath, "***/ptt");
                for (String userId : userIds) {
                    paths.add(pattern.replace("***", userId));
                }
            }
        }
    }

    /**
     * Collects ptt paths under both storage locations, main storage and the app-data folder, and
     * may return an empty array when neither holds account folders.
     */
    private String[] getQqPaths() {
        List<String> paths = new ArrayList<>();
        addQqPaths(paths, "/tencent/MobileQQ/");
        addQqPaths(paths, "/Android/data/com.tencent.mobileqq/tencent/MobileQQ/");
        return (String[]) paths.toArray(new String[paths.size()]);
    }

    /**
     * Returns null only for an empty base path. A missing folder, or a null listing, gives an
     * empty list instead.
     */
    private ArrayList<String> listNumericDirs(String basePath) {
        if (TextUtils.isEmpty(basePath)) {
            return null;
        }
        ArrayList<String> names = new ArrayList<>();
        File parent = new File(FileDeleter.getRootDir(), basePath);
        if (parent.exists()) {
            File[] files = parent.listFiles();
            if (files != null) {
                // Every entry is checked by name alone, whether it is a file or a directory.
                for (File f : files) {
                    String name = f.getName();
                    int len = name.length();
                    // Keeps names of 5 to 16 characters that are all digits; the regex for "12345"
                    // is \d{5}. So "12345" is kept, while "1234" (too short) and "12a45" (not all
                    // digits) are dropped.
                    if (len >= 5 && len <= 16 && name.matches("\\d{" + len + "}")) {
                        names.add(name);
                    }
                }
            }
        }
        return names;
    }

    @Override
    public void setCacheLimit(long timestamp) {
        // Overwriting this also moves the five-minute reuse window checked in getCacheDir.
        this.lastScanTime = timestamp;
    }

    @Override
    public long getTotalSpace() {
        return this.lastScanTime;
    }

    @Override
    public long getAvailableSpace() {
        // Reports the tree's total size, or 0 before the first build.
        synchronized (EMPTY_BYTES) {
            if (this.rootTree == null) {
                return 0;
            }
            return this.rootTree.getTotalSize();
        }
    }

    @Override
    public boolean isFull() {
        return this.finished;
    }

    @Override
    public int getCount() {
        // getCount and getItem delegate to the tree under the shared lock, returning 0 or null
        // before the first build.
        synchronized (EMPTY_BYTES) {
            if (this.rootTree == null) {
                return 0;
            }
            return this.rootTree.getCount();
        }
    }

    @Override
    public ProgressReporter getItem(int index) {
        synchronized (EMPTY_BYTES) {
            if (this.rootTree == null) {
                return null;
            }
            return this.rootTree.getItem(index);
        }
    }

    @Override
    public CacheNode getStorage() {
        // Returns the live tree object itself, so callers see later resets and refills.
        synchronized (EMPTY_BYTES) {
            return this.rootTree;
        }
    }

    @Override
    public CacheNode getCacheDir() {
        // a cached tree is reused for up to five minutes
        boolean needUpdate = System.currentTimeMillis() - this.lastScanTime > 300000L;
        // needUpdate is computed before taking the lock. For example, 200000 ms after the last
        // build the existing tree is reused and cacheUpdated becomes true; after 400000 ms it is
        // rebuilt. On the first call rootTree is null, so a build always happens.
        synchronized (EMPTY_BYTES) {
            if (this.rootTree != null && !needUpdate) {
                this.cacheUpdated = true;
            } else {
                // The timestamp is stamped before scanning, so calls within the next five minutes
                // reuse this tree instead of starting another scan.
                this.lastScanTime = System.currentTimeMillis();
                this.finished = false;
                CacheNode tree = this.rootTree;
                if (tree == null) {
                    this.rootTree = new CacheNode();
                } else {
                    // Resetting in place keeps the tree the same object for anyone holding it from
                    // getStorage.
                    tree.reset();
                }
                // Entries are added in a fixed order with types 0 to 5; chat pictures and videos
                // both use type 1, and only the running-cache entry gets a priority.
                String title = getString(R.string.running_cache);
                RunningCacheEntry entry = new RunningCacheEntry(title, 0, R.drawable.wechat_temp, getString(R.string.temp_file_info), getString(R.string.temp_file_effect));
                entry.setType(0);
                entry.setPriority(1);
                this.rootTree.add(entry);
                String title2 = getString(R.string.chat_pic);
                DirectoryEntry entry2 = new DirectoryEntry(title2, 0, R.drawable.wechat_pic, getString(R.string.chat_pic_info), "");
                entry2.setType(1);
                entry2.setExtra("");
                this.rootTree.add(entry2);
                String title3 = getString(R.string.chat_video);
                DirectoryEntry entry3 = new DirectoryEntry(title3, 0, R.drawable.wechat_video, getString(R.string.qq_video_file), "");
                entry3.setType(1);
                this.rootTree.add(entry3);
                String title4 = getString(R.string.chat_voice);
                DirectoryEntry entry4 = new DirectoryEntry(title4, 0, R.drawable.wechat_voice, getString(R.string.chat_voice_info), "");
                entry4.setType(2);
                this.rootTree.add(entry4);
                String title5 = getString(R.string.received_files);
                DirectoryEntry received = new DirectoryEntry(title5, 0, R.drawable.wechat_pic_reserved, getString(R.string.qq_received_file_info), getString(R.string.qq_received_file_detail));
                received.setType(3);
                this.rootTree.add(received);
                DirectoryEntry saved = new DirectoryEntry(getString(R.string.saved_chat_pic), 0, R.drawable.wechat_pic_saved, getString(R.string.saved_chat_pic_tips), "");
                saved.setType(4);
                this.rootTree.add(saved);
                DirectoryEntry publicDir = new DirectoryEntry(getString(R.string.public_dir_files), 0, R.drawable.wechat_pic_reserved, getString(R.string.public_dir_files_info), "");
                publicDir.setType(5);
                this.rootTree.add(publicDir);
                // Scanning only posts delayed tasks, so this tree is returned before any of them
                // has run, and its entries fill in later.
                scanChildren(this.rootTree);
                this.cacheUpdated = false;
            }
            return this.rootTree;
        }
    }

    @Override
    public boolean isAvailable() {
        return this.cacheUpdated;
    }

    @Override
    public void onProgress(int progress) {
        // Each code marks one category done; duplicate codes just set the flag again, and unknown
        // codes only trigger the update below.
        switch (progress) {
            case 1001:
                this.picDone = true;
                break;
            case 1002:
                this.videoDone = true;
                break;
            case 1003:
                this.voiceDone = true;
                break;
            case 1004:
                this.receivedDone = true;
                break;
            case 1005:
                this.savedDone = true;
                break;
            case 1006:
                this.publicDone = true;
                break;
            case 1007:
                this.extraDone = true;
                break;
        }
        // For example, after codes 1001 to 1006 each call ends in update(false); when 1007 then
        // arrives, finished is set, onScanComplete fires, every flag is cleared, and no update is
        // sent for that call.
        if (this.picDone && this.videoDone && this.voiceDone && this.savedDone && this.publicDone && this.receivedDone && this.extraDone) {
            this.finished = true;
            if (this.listener != null) {
                this.listener.onScanComplete();
            }
            this.picDone = false;
            this.videoDone = false;
            this.voiceDone = false;
            this.savedDone = false;
            this.publicDone = false;
            this.receivedDone = false;
            this.extraDone = false;
            return;
        }
        if (this.listener != null) {
            this.listener.update(false);
        }
    }

    /**
     * Builds a standalone running-cache entry that is never added to the tree and starts its scan
     * with no listener or delay. The entry is returned right after execute() is called; the result
     * is null when storage is not mounted.
     */
    public RunningCacheEntry getRunningCache() {
        if (!isMounted()) {
            return null;
        }
        RunningCacheEntry entry = new RunningCacheEntry(getString(R.string.running_cache), 0, R.drawable.wechat_temp, null, null);
        RunningCacheScanTask task = new RunningCacheScanTask(entry, null, FileTypeConstants.CACHE_DIRS);
        task.execute();
        return entry;
    }
}
