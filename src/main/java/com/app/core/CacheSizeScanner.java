package com.app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.service.BackgroundDoSomethingService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The junk scan, one per process, shared by the home tab (through ScanManager) and the junk-clean
 * screen. It walks external storage and sorts what it finds into groups (DataHolder) of rows
 * (SwitchConfig), all selected at first:
 * 1. app caches: the cache folder of each installed app under Android/data (JunkAppItem holding a
 *    CacheItem);
 * 2. residue: Android/data folders of apps that are not installed (ConfigBundle);
 * 3. installation packages: .apk files as CacheScanner2 judges them (installed already or older
 *    than the installed version, unreadable, or not installed and over a day old; SettingsHolder);
 * 4. log and temp files (.log, .tmp, .temp) and empty folders below the top level, outside
 *    Android/ (ConfigBundle).
 * What the ignore list (JunkDatabase) holds stays out. The listener hears onScanStatusChanged(1..4)
 * as the groups are done, the path being read (onProgressText) and STATUS_DONE when the scan ends,
 * stopped or not. There is no memory group here.
 */
public class CacheSizeScanner {
    public static final int STATUS_DONE = 5;
    private static final long PROGRESS_GAP_MS = 50;
    private static CacheSizeScanner instance;

    private Context context;
    private volatile CleanCallback listener;
    private volatile boolean scanning;
    private volatile CacheScanner2 walker;
    private volatile List<DataHolder> categories;
    private volatile int currentRun;
    private boolean autoClean;
    private final AtomicLong foundSize = new AtomicLong();
    private long lastProgressTime;

    private CacheSizeScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Both callers ask for the one shared scanner (the flag is false in both). */
    public static synchronized CacheSizeScanner getScanner(Context context, boolean background) {
        if (instance == null) {
            instance = new CacheSizeScanner(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** The encrypted junk-rule database is not shipped (see README): the file rules above apply. */
    public void init(SQLiteDatabase database) {
    }

    public void setListener(CleanCallback listener) {
        this.listener = listener;
    }

    /** true starts a scan unless one runs; false stops the running one. */
    public void setScanning(boolean scan) {
        if (!scan) {
            scanning = false;
            CacheScanner2 w = walker;
            if (w != null) {
                w.setRunning(false);
            }
            return;
        }
        final int run;
        synchronized (this) {
            if (scanning) {
                return;
            }
            scanning = true;
            run = ++currentRun;
        }
        categories = null;
        foundSize.set(0);
        ThreadUtils.execute(() -> scan(run));
    }

    public boolean isScanning() {
        return scanning;
    }

    public void stop() {
        setScanning(false);
    }

    /** With auto clean on, the rows found are deleted as soon as the scan ends. */
    public void setAutoClean(boolean autoClean) {
        this.autoClean = autoClean;
    }

    /** The groups of the last finished scan, or null before one finished or after clear(). */
    public List<DataHolder> getCategories() {
        return categories;
    }

    public void clear() {
        categories = null;
    }

    public long getTotalSize() {
        List<DataHolder> groups = categories;
        if (groups == null) {
            return scanning ? foundSize.get() : 0;
        }
        long total = 0;
        for (DataHolder group : groups) {
            total += group.getTimestamp();
        }
        return total;
    }

    /** A package counts with the children that are selected, any other row when it is. */
    public long getSelectedSize() {
        List<DataHolder> groups = categories;
        long total = 0;
        if (groups == null) {
            return 0;
        }
        for (DataHolder group : groups) {
            for (SwitchConfig item : group.getItems()) {
                if (item instanceof JunkAppItem && item.getMode() == 2) {
                    for (SwitchConfig child : ((JunkAppItem) item).children) {
                        total += child.getMode() == 1 ? child.timestamp : 0;
                    }
                } else if (item.getMode() == 1 && !(item instanceof CacheItem)) {
                    total += item.timestamp;
                }
            }
        }
        return total;
    }

    /** Memory is freed by the speed-up screens, not this scan. */
    public long getRamSize() {
        return 0;
    }

    private boolean isCurrent(int run) {
        return scanning && run == currentRun;
    }

    private void scan(int run) {
        JunkDatabase ignoreList = new JunkDatabase(context);
        Set<String> ignored = ignoreList.getIgnoredPaths();
        ignoreList.close();
        DataHolder caches = group(R.string.junk_group_cache);
        DataHolder residue = group(R.string.header_residual);
        DataHolder apks = group(R.string.apk_file);
        DataHolder others = group(R.string.junk_group_other);
        File root = new File(FileDeleter.getRootDir());
        File[] apps = new File(root, "Android/data").listFiles();
        for (int i = 0; apps != null && i < apps.length && isCurrent(run); i++) {
            File app = apps[i];
            String pkg = app.getName();
            progress(app.getPath());
            if (isIgnored(ignored, pkg) || isIgnored(ignored, app.getPath())) {
                continue;
            }
            AppInfo2 installed = DownloadManager.getInstance().getTask(pkg);
            if (installed != null) {
                addCache(caches, installed, new File(app, "cache"), ignored);
            } else {
                addBundle(residue, pkg, app.getPath(), new ArrayList<>(Arrays.asList(app.getPath())));
            }
        }
        if (run != currentRun) {
            return;
        }
        status(1);
        status(2);
        final String android = new File(root, "Android").getPath() + "/";
        final int topLevel = FileSystemHelper.getRootLevel(root.getPath()) + 1;
        final ArrayList<String> logs = new ArrayList<>();
        final ArrayList<String> temps = new ArrayList<>();
        final ArrayList<String> empty = new ArrayList<>();
        CacheScanner2 w = new CacheScanner2();
        w.setListener(new CacheScanner2.ScanListener() {
            @Override
            public boolean shouldSkip(String path) {
                return isIgnored(ignored, path);
            }

            @Override
            public void onJunkFound(SettingsValue info) {
                SettingsHolder row = new SettingsHolder();
                row.settings = info;
                row.label = info.name;
                row.timestamp = info.size;
                add(apks, row);
            }

            @Override
            public void onScanFinished() {
            }

            @Override
            public void onPathScanned(String path) {
                progress(path);
                if (path.startsWith(android)) {
                    return;
                }
                File file = new File(path);
                String name = file.getName().toLowerCase();
                String[] children = file.list();
                if (file.isFile() && name.endsWith(".log")) {
                    logs.add(path);
                } else if (file.isFile() && (name.endsWith(".tmp") || name.endsWith(".temp"))) {
                    temps.add(path);
                } else if (children != null && children.length == 0
                        && FileSystemHelper.getRootLevel(path) > topLevel) {
                    empty.add(path);
                }
            }
        });
        walker = w;
        w.setRunning(isCurrent(run));
        w.startScan(true);
        if (walker == w) {
            walker = null;
        }
        if (run != currentRun) {
            return;
        }
        status(3);
        addBundle(others, context.getString(R.string.junk_log_files), null, logs);
        addBundle(others, context.getString(R.string.junk_temp_files), null, temps);
        addBundle(others, context.getString(R.string.junk_empty_folders), null, empty);
        status(4);
        synchronized (this) {
            if (run != currentRun) {
                return;
            }
            finish(Arrays.asList(caches, residue, apks, others));
        }
    }

    private void finish(List<DataHolder> groups) {
        List<DataHolder> result = new ArrayList<>();
        for (DataHolder group : groups) {
            if (!group.getItems().isEmpty()) {
                result.add(group);
            }
        }
        categories = result;
        scanning = false;
        if (autoClean) {
            DownloadManager.getInstance().schedulePendingClear(new ArrayList<>(result));
            BackgroundDoSomethingService.startClean(context, "", "");
        }
        status(STATUS_DONE);
    }

    private void addCache(DataHolder caches, AppInfo2 app, File cache, Set<String> ignored) {
        long size = sizeOf(cache);
        if (size <= 0 || isIgnored(ignored, cache.getPath())) {
            return;
        }
        CacheItem item = new CacheItem();
        item.packageName = app.packageName;
        item.prefix = app.label;
        item.label = context.getString(R.string.junk_cache_files);
        item.paths.add(cache.getPath());
        item.timestamp = size;
        item.mode = 1;
        JunkAppItem pkg = new JunkAppItem();
        pkg.packageName = app.packageName;
        pkg.appName = app.label;
        pkg.label = app.label;
        pkg.timestamp = size;
        pkg.children.add(item);
        add(caches, pkg);
    }

    /** A named set of paths that is cleaned as a whole; path is its folder, when it has one. */
    private void addBundle(DataHolder group, String name, String path, ArrayList<String> paths) {
        if (paths.isEmpty()) {
            return;
        }
        ConfigBundle bundle = new ConfigBundle();
        bundle.label = name;
        bundle.label2 = path;
        bundle.tags = paths;
        for (String p : paths) {
            bundle.timestamp += sizeOf(new File(p));
        }
        add(group, bundle);
    }

    private synchronized void add(DataHolder group, SwitchConfig item) {
        item.mode = 1;
        group.getItems().add(item);
        group.setTimestamp(group.getTimestamp() + item.timestamp);
        foundSize.addAndGet(item.timestamp);
    }

    private DataHolder group(int titleRes) {
        DataHolder group = new DataHolder();
        group.setName(context.getString(titleRes));
        group.setDescription(group.getName());
        group.setItems(new ArrayList<>());
        group.setLevel(1);
        return group;
    }

    /** A listed path or package, or anything under a listed folder. */
    private static boolean isIgnored(Set<String> ignored, String path) {
        for (String entry : ignored) {
            if (path.equals(entry) || path.startsWith(entry + "/")) {
                return true;
            }
        }
        return false;
    }

    static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private void progress(String path) {
        long now = System.currentTimeMillis();
        CleanCallback l = listener;
        if (l != null && now - lastProgressTime >= PROGRESS_GAP_MS) {
            lastProgressTime = now;
            l.onProgressText(path);
        }
    }

    private void status(int status) {
        CleanCallback l = listener;
        if (l != null) {
            l.onScanStatusChanged(status);
        }
    }
}
