/*
 * Scans WeChat's categories. getCacheDir fills a shared tree with six categories and starts one
 * scan task for each, unless the last scan began within 300000 ms; in that case it returns the
 * tree as it stands. pending counts the tasks that have not reported yet, and onProgress counts it
 * down under the EMPTY_BYTES lock. Each report except the last calls update(false) on the
 * listener, and the last one sets finished and calls onScanComplete. setCacheLimit(0) makes the
 * next getCacheDir scan again.
 */
package com.app.core;

import com.ll.lib.appclean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * WeChat's categories, scanned by the same tasks as QQ's (CacheScanner): cache, chat pictures,
 * chat videos, voice messages, received files and saved pictures. Chat media sit in the account
 * folders (32 hex digits) under /tencent/MicroMsg. Types as CacheScanner's: 0 cache, 1 pictures and
 * videos, 2 voice, 3 received files, 4 saved pictures. A tree is reused for five minutes.
 */
public class WechatScanner extends CacheScanTask {
    /**
     * A single shared scanner, so every caller sees the same tree and the same scan state.
     */
    private static final WechatScanner instance = new WechatScanner();
    static final String MICRO_MSG = "/tencent/MicroMsg";
    /**
     * The same tree is reset in place for every scan, so anyone holding it sees the new
     * categories.
     */
    private final CacheNode tree = new CacheNode();
    /**
     * Wall-clock milliseconds at which the last scan started; 0 means no scan has run.
     */
    private long lastScanTime;
    private int pending;
    private boolean finished;

    public static WechatScanner getInstance() {
        return instance;
    }

    @Override
    public CacheNode getCacheDir() {
        synchronized (EMPTY_BYTES) {
            // The check uses <=, so a call made exactly 300000 ms after a scan started still gets
            // the old tree, even if that scan is still running. A call at 301 s starts a new scan.
            if (lastScanTime != 0 && System.currentTimeMillis() - lastScanTime <= 300000L) {
                return tree;
            }
            // The time is stamped before the scan, so the five minutes count from when the scan
            // starts.
            lastScanTime = System.currentTimeMillis();
            tree.reset();
            finished = false;
            RunningCacheEntry cache = new RunningCacheEntry(getString(R.string.running_cache), 0, R.drawable.wechat_temp, getString(R.string.temp_file_info), getString(R.string.temp_file_effect));
            DirectoryEntry pictures = entry(R.string.chat_pic, R.drawable.wechat_pic, R.string.chat_pic_info, 1);
            DirectoryEntry videos = entry(R.string.chat_video, R.drawable.wechat_video, R.string.qq_video_file, 1);
            DirectoryEntry voice = entry(R.string.chat_voice, R.drawable.wechat_voice, R.string.chat_voice_info, 2);
            DirectoryEntry received = entry(R.string.received_files, R.drawable.wechat_pic_reserved, R.string.qq_received_file_info, 3);
            DirectoryEntry saved = entry(R.string.saved_chat_pic, R.drawable.wechat_pic_saved, R.string.saved_chat_pic_tips, 4);
            // The order of adding fixes the indexes 0 to 5, which TencentCleaner uses as row
            // positions.
            tree.add(cache);
            tree.add(pictures);
            tree.add(videos);
            tree.add(voice);
            tree.add(received);
            tree.add(saved);
            // When isMounted is false, no tasks start. The six empty categories are marked
            // finished, and onScanComplete is called at once, while the lock is still held.
            if (!isMounted()) {
                finished = true;
                if (listener != null) {
                    listener.onScanComplete();
                }
                return tree;
            }
            // The cache folders are each account's sns folder plus three fixed folders.
            // accountDirs returns a list that can grow, so these can be appended.
            List<String> cacheDirs = accountDirs("sns");
            cacheDirs.add(MICRO_MSG + "/WebNetFile");
            cacheDirs.add(MICRO_MSG + "/xlog");
            cacheDirs.add("/WeixinWork/filecache");
            // The saved-pictures task gets neither filters nor directories.
            ScanTask<?>[] tasks = {
                    new RunningCacheScanTask(cache, null, cacheDirs.toArray(new String[0])),
                    new ChatPicScanTask(pictures, null, accountDirs("image2").toArray(new String[0])),
                    new VideoScanTask(videos, FileTypeConstants.MEDIA_EXTS, accountDirs("video").toArray(new String[0])),
                    new FileScanTask(voice, FileTypeConstants.SLK_AMR_EXTS, accountDirs("voice2").toArray(new String[0])),
                    new ReceivedFilesScanTask(received, null, new String[]{MICRO_MSG + "/Download"}),
                    new ScanFilesTask(saved, null, null)};
            // pending is set before any task starts, so a task that reports early cannot bring it
            // to zero before the others have started.
            pending = tasks.length;
            for (ScanTask<?> task : tasks) {
                task.setListener(progressTicker);
                task.execute();
            }
            return tree;
        }
    }

    private DirectoryEntry entry(int title, int icon, int info, int type) {
        DirectoryEntry entry = new DirectoryEntry(getString(title), 0, icon, getString(info), "");
        entry.setType(type);
        return entry;
    }

    /** "/tencent/MicroMsg/<account>/<sub>" for every account folder. */
    private static List<String> accountDirs(String sub) {
        List<String> dirs = new ArrayList<>();
        // The listing uses the absolute root, but the paths returned stay relative to
        // StoragePaths.ROOT. A missing folder makes listFiles return null, which gives an empty
        // list.
        File[] accounts = new File(StoragePaths.ROOT + MICRO_MSG).listFiles();
        if (accounts != null) {
            for (File account : accounts) {
                // Only exact 32-character lowercase hex names match. For example,
                // "0123456789abcdef0123456789abcdef" gives
                // "/tencent/MicroMsg/0123456789abcdef0123456789abcdef/sns" when sub is "sns".
                if (account.isDirectory() && account.getName().matches("[0-9a-f]{32}")) {
                    dirs.add(MICRO_MSG + "/" + account.getName() + "/" + sub);
                }
            }
        }
        return dirs;
    }

    /** Each task reports its code once; the scan is done when every task has. */
    @Override
    public void onProgress(int code) {
        boolean done;
        synchronized (EMPTY_BYTES) {
            // The decrement and finished change together under the lock, so only the report that
            // brings pending to 0 sees done.
            done = --pending == 0;
            finished = done;
        }
        // The listener is called outside the lock.
        if (listener != null) {
            if (done) {
                listener.onScanComplete();
            } else {
                listener.update(false);
            }
        }
    }

    @Override
    public boolean isFull() {
        return finished;
    }

    @Override
    public int getCount() {
        synchronized (EMPTY_BYTES) {
            return tree.getCount();
        }
    }

    @Override
    public ProgressReporter getItem(int index) {
        synchronized (EMPTY_BYTES) {
            // An index outside 0 to count-1 gives null instead of throwing.
            return index >= 0 && index < tree.getCount() ? tree.getItem(index) : null;
        }
    }

    @Override
    public CacheNode getStorage() {
        return tree;
    }

    @Override
    public long getAvailableSpace() {
        synchronized (EMPTY_BYTES) {
            return tree.getTotalSize();
        }
    }

    /** The time of the last scan; 0 makes the next getCacheDir scan again. */
    @Override
    public void setCacheLimit(long time) {
        // Any value is taken. A recent time also holds off rescans for five minutes from that
        // time.
        lastScanTime = time;
    }

    @Override
    public long getTotalSpace() {
        // Returns the stored scan start time that setCacheLimit and getCacheDir set.
        return lastScanTime;
    }

    @Override
    public boolean isAvailable() {
        // Reports the same flag as isFull.
        return finished;
    }
}
