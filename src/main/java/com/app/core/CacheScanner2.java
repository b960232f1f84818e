/*
 * Scans storage directories in parallel for files with cache-like names and reports them through a
 * ScanListener. startScan collects cache roots once, counts the valid ones into a fresh counter
 * and runs scanRoot for each on a thread pool. scanRoot walks its root depth-first through
 * scanPath, which consults and informs the listener and turns matching files into SettingsValue
 * records via createFileInfo. The running flag is shared by all workers, and clearing it makes
 * every walk return early. When the current run's last root ends or a walk stops, the pool shuts
 * down, onScanFinished fires and a blocking caller wakes.
 */
package com.app.core;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.RequiresApi;

import com.ll.lib.appclean.bean.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CacheScanner2 {

    /**
     * Equals 24 × 60 × 60 × 1000. A file last modified longer ago than this is classed
     * LEVEL_STALE.
     */
    public static final long ONE_DAY_MILLIS = 86400000L;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Built on the first startScan and reused by every later run; this class never rebuilds it.
     */
    private ArrayList<CacheRoot> roots;
    private ThreadPoolExecutor executor;
    /**
     * Counter of the current run. A worker acts on reaching zero only while its own counter is
     * still this one, so workers left over from a replaced run cannot end the new run.
     */
    private volatile AtomicInteger activeCounter;
    private ScanListener listener;

    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Guards every listener call, so callbacks from different pool threads do not run at the same
     * time.
     */
    private final Object listenerLock = new Object();
    /**
     * Monitor that a blocking startScan waits on. It is notified when a run ends or when a new run
     * replaces the pool.
     */
    private final Object waitLock = new Object();

    public boolean isRunning() {
        return running.get();
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void setRunning(boolean run) {
        this.running.getAndSet(run);
    }

    /**
     * Returns true only when running has been cleared, which tells every caller up the recursion,
     * and scanRoot, to stop. False means keep going, including for missing, unwritable, skipped or
     * empty paths.
     */
    private boolean scanPath(File parentDir, int level) {
        if (!running.get()) {
            return true;
        }

        // An entry that cannot be written is skipped together with its whole subtree.
        if (parentDir == null
                || !parentDir.exists()
                || !parentDir.canWrite()) {
            return false;
        }

        // shouldSkip is asked before onPathScanned, so a skipped path is never reported as
        // scanned.
        synchronized (listenerLock) {
            if (listener != null && listener.shouldSkip(parentDir.getAbsolutePath())) {
                return false;
            }
        }

        synchronized (listenerLock) {
            if (listener != null) {
                listener.onPathScanned(parentDir.getAbsolutePath());
            }
        }

        if (parentDir.exists() && parentDir.isFile()) {
            if (!running.get()) {
                return true;
            }

            String name = parentDir.getName();
            String path = parentDir.getAbsolutePath();

            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(path)) {
                return false;
            }

            // Only files whose names pass CacheNameChecker are examined, and getJunkInfo may still
            // drop them.
            if (CacheNameChecker.isCacheName(name)) {
                SettingsValue junk = getJunkInfo(path);
                synchronized (listenerLock) {
                    if (listener != null && junk != null) {
                        listener.onJunkFound(junk);
                    }
                }
            }
        } else {
            if (!running.get()) {
                return true;
            }

            // level is passed unchanged down the recursion, so exclusion is judged against the
            // root's level at every depth.
            if (FileSystemHelper.isExcluded(parentDir, level)) {
                return false;
            }

            File[] childs = parentDir.listFiles();
            if (childs == null || childs.length <= 0) {
                return false;
            }

            for (File child : childs) {
                // A true result from any child abandons the remaining siblings and propagates
                // upward.
                if (scanPath(child, level)) {
                    return true;
                }
            }
        }

        return false;
    }

    private SettingsValue getJunkInfo(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return null;
        }

        SettingsValue junk = createFileInfo(file);
        if (junk == null) {
            return null;
        }

        return isIgnored(junk) ? null : junk;
    }

    private boolean isIgnored(SettingsValue junk) {
        // Statuses 6 and 7 are LEVEL_RECENT and LEVEL_IGNORED. A file changed within the last day
        // is not reported, nor is one whose download task has a lower version code than the app
        // info's current one.
        return junk.status == 6 || junk.status == 7;
    }

    private void notifyFinished() {
        synchronized (listenerLock) {
            if (listener != null) {
                listener.onScanFinished();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private ArrayList<CacheRoot> collectRoots() {
        ArrayList<CacheRoot> roots = new ArrayList<>();
        // Primary and secondary paths are expanded separately, and an empty path contributes
        // nothing.
        String primary = FileDeleter.getPrimaryCachePath();
        if (!TextUtils.isEmpty(primary)) {
            addCacheRoots(primary, roots);
        }

        String secondary = FileDeleter.getSecondaryCachePath();
        if (!TextUtils.isEmpty(secondary)) {
            addCacheRoots(secondary, roots);
        }

        return roots;
    }

    /**
     * Fills size, formatted size, path and modification time, then sets status and hash. It
     * returns null for anything that is not an existing regular file.
     */
    public static SettingsValue createFileInfo(File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }

        String path = file.getAbsolutePath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        SettingsValue info = new SettingsValue();
        info.size = file.length();
        info.sizeText = SizeFormatter2.format(info.size);
        info.path = path;
        info.lastModified = file.lastModified();

        AppInfo appInfo = AppInfoProvider.getAppInfoByPath(AppContext.getContext(), path);
        // Without matching app info, the file name serves as both name and package, the status is
        // 3 and no hash or version name is set.
        if (appInfo == null) {
            info.name = file.getName();
            info.packageName = file.getName();
            info.versionCode = 0;
            info.status = 3;
        } else {
            info.name = appInfo.getAppName();
            info.packageName = appInfo.getPackageName();

            String version = appInfo.getVersionName();
            if (!TextUtils.isEmpty(version)) {
                // A version such as 1.2 becomes v1.2, while v1.2 is kept as is.
                if (version.startsWith("v")) {
                    info.versionName = version;
                } else {
                    info.versionName = StringUtils.join("v", version);
                }
            }

            info.versionCode = appInfo.getCurVersionCode();

            DownloadManager dlm = DownloadManager.getInstance();
            // With a download task for the package, the hash comes from the package name. The
            // status compares the task's versionCode with the app info's current code: 12 against
            // 10 gives LEVEL_NEWER, 10 against 10 gives LEVEL_SAME, and 9 against 10 gives
            // LEVEL_IGNORED.
            if (dlm.hasTask(info.packageName)) {
                info.hash = HexEncoder.encode(DigestHelper.digest(info.packageName));

                AppInfo2 appInfo2 = dlm.getTask(info.packageName);

                int serverVersionCode = appInfo.getCurVersionCode();
                int localVersionCode = appInfo2.versionCode;

                if (localVersionCode > serverVersionCode) {
                    info.status = EventCode.LEVEL_NEWER;
                } else {
                    if (localVersionCode == serverVersionCode) {
                        info.status = EventCode.LEVEL_SAME;
                    } else {
                        info.status = EventCode.LEVEL_IGNORED;
                    }
                }
            } else {
                // Otherwise the hash comes from the path and age decides the status. A file
                // modified 30 hours ago has a gap of 108,000,000 ms, which is above
                // ONE_DAY_MILLIS, so it becomes LEVEL_STALE.
                info.hash = HexEncoder.encode(DigestHelper.digest(path));

                long gap = System.currentTimeMillis() - info.lastModified;
                if (gap > ONE_DAY_MILLIS) {
                    info.status = EventCode.LEVEL_STALE;
                } else {
                    info.status = EventCode.LEVEL_RECENT;
                }
            }
        }

        return info;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void addCacheRoots(String root, ArrayList<CacheRoot> roots) {
        File rootDir = new File(root);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            return;
        }

        // Child roots get offsets added to this base level, so their levels stay relative to the
        // storage root.
        int level = FileSystemHelper.getRootLevel(rootDir.getAbsolutePath());

        CacheRoot cacheRoot = new CacheRoot();
        cacheRoot.path = rootDir.getAbsolutePath();
        cacheRoot.level = level;
        // The storage root itself becomes a root as well as the children added below.
        roots.add(cacheRoot);

        File[] files = rootDir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        for (File each : files) {
            if (each == null
                    || !each.exists()
                    || TextUtils.isEmpty(each.getName())) {
                continue;
            }

            // Plain files directly under the storage root are skipped.
            if (!each.isDirectory()) {
                continue;
            }

            // The name match ignores case. Each entry of its data subdirectory becomes a root at
            // base level + 7, so base 2 gives 9.
            if ("android".equals(each.getName().toLowerCase())) {
                File data = new File(each.getAbsolutePath() + "/data");
                if (!data.exists() || !data.isDirectory()) {
                    continue;
                }

                File[] dirs = data.listFiles();
                if (dirs == null || dirs.length <= 0) {
                    continue;
                }

                for (File dir : dirs) {
                    CacheRoot dataCacheRoot = new CacheRoot();
                    dataCacheRoot.path = dir.getPath();
                    dataCacheRoot.level = level + 7;
                    roots.add(dataCacheRoot);
                }
            } else if ("tencent".equals(each.getName().toLowerCase())) {
                String path = each.getAbsolutePath();
                // Four fixed subpaths are added whether or not they exist, and scanPath later
                // returns false for missing ones. Three get offset 7; the fourth, parent of two of
                // them, gets offset 2.
                ArrayMap<String, Integer> map = new ArrayMap<>(4);
                map.put(StringUtils.join(path, "/WeixinWork/filecache"), 7);
                map.put(path + "/MicroMsg/Download", 7);
                map.put(path + "/MicroMsg/WebNetFile", 7);
                map.put(path + "/MicroMsg", 2);

                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    CacheRoot microMsgCacheRoot = new CacheRoot();
                    microMsgCacheRoot.path = entry.getKey();
                    microMsgCacheRoot.level = level + entry.getValue();
                    roots.add(microMsgCacheRoot);
                }
            } else {
                // Any other top-level directory becomes a root at base level + 4.
                CacheRoot next = new CacheRoot();
                next.path = each.getAbsolutePath();
                next.level = level + 4;
                roots.add(next);
            }
        }
    }

    /**
     * Runs one root on a pool thread. Because stop also ends the run, one stopped walk shuts the
     * pool down even while other roots are still counted.
     */
    private void scanRoot(CacheRoot root, AtomicInteger counter, boolean blocking) {
        boolean stop = scanPath(new File(root.path), root.level);
        int left = counter.decrementAndGet();
        if ((stop || left == 0) && counter == activeCounter) {
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();

                notifyFinished();

                if (blocking) {
                    synchronized (waitLock) {
                        waitLock.notify();
                    }
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void startScan(boolean blocking) {
        try {
            // A scan runs only after setRunning(true). Otherwise the call returns without
            // notifying the listener.
            if (!running.get()) {
                return;
            }

            if (roots == null) {
                roots = collectRoots();
            }

            // A previous pool is shut down and a caller still blocked on it is woken before the
            // new run starts.
            if (executor != null) {
                executor.shutdownNow();

                synchronized (waitLock) {
                    waitLock.notify();
                }
            }

            // One core is left free on larger devices: 8 processors give 7 threads, and 2
            // processors give 2.
            int threadCount = CPU_COUNT;
            if (threadCount > 3) {
                threadCount -= 1;
            }

            executor = new ThreadPoolExecutor(threadCount, threadCount,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>(),
                    new CallerRunsHandler());

            // All valid roots are counted before any is submitted. Otherwise an early-finishing
            // task could drive the count to zero while others were still being submitted.
            AtomicInteger counter = new AtomicInteger(0);
            activeCounter = counter;
            for (CacheRoot each : roots) {
                if (each == null || TextUtils.isEmpty(each.path)) {
                    continue;
                }
                counter.getAndIncrement();
            }
            // With no valid roots, no task would ever report completion, so finish is announced
            // here.
            if (counter.get() == 0) {
                notifyFinished();
                return;
            }

            for (CacheRoot each : roots) {
                if (each == null || TextUtils.isEmpty(each.path)) {
                    continue;
                }
                executor.execute(() -> {
                    scanRoot(each, counter, blocking);
                });
            }

            // The wait is skipped when tasks already finished and shut the pool down before this
            // point. The check holds the lock, so a finish cannot notify between it and the wait.
            if (blocking && executor != null) {
                synchronized (waitLock) {
                    if (!executor.isShutdown()) {
                        waitLock.wait();
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including an interrupted wait, still ends with onScanFinished.
            e.printStackTrace();
            notifyFinished();
        }
    }

    public static class CallerRunsHandler implements RejectedExecutionHandler {
        private CallerRunsHandler() {}

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Rejected tasks are dropped on the main thread. Elsewhere they run on the submitting
            // thread while the pool is not shut down.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return;
            }
            if (!executor.isShutdown()) {
                r.run();
            }
        }
    }

    /**
     * A directory to walk, with the level passed to FileSystemHelper.isExcluded for every path
     * beneath it.
     */
    public static class CacheRoot {
        public String path;
        public int level;
    }

    public interface ScanListener {
        boolean shouldSkip(String path);
        void onJunkFound(SettingsValue info);
        void onScanFinished();
        void onPathScanned(String path);
    }
}
