package com.app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The APK manager: CacheScanner2 walks storage for .apk files and judges each against the installed
 * packages; the files are shown by status (old versions, installed, not installed, unreadable),
 * all ticked. A filter shows one status alone; what is ticked and shown is what a clean deletes.
 * Every call to the screen is made on the main thread.
 */
public class ApkManagePresenterImpl implements ApkManagePresenter, CacheScanner2.ScanListener {
    private static final int[] GROUP_TYPES = {EventCode.LEVEL_NEWER, EventCode.LEVEL_SAME,
            EventCode.LEVEL_STALE, EventCode.LEVEL_UNKNOWN};
    private static final long PATH_GAP_MS = 50;
    /** The ticked and shown files of the last screen, for the clean page that follows it. */
    private static List<ApkItem> selection = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ApkItem> items = new ArrayList<>();
    private ApkScanListener view;
    private CacheScanner2 scanner;
    private boolean scanning;
    private int filter;
    private volatile long lastPathTime;

    public ApkManagePresenterImpl(ApkScanListener view) {
        this.view = view;
    }

    /** The files the clean is to delete, handed over once. */
    public static synchronized List<ApkItem> takeSelection() {
        List<ApkItem> taken = selection;
        selection = new ArrayList<>();
        return taken;
    }

    @Override
    public void onCreate() {
        scanner = new CacheScanner2();
        scanner.setListener(this);
    }

    @Override
    public void loadData() {
        scanning = true;
        scanner.setRunning(true);
        ThreadUtils.execute(() -> {
            scanner.startScan(true);
            // A scan stopped before it began reports no finish of its own.
            handler.post(this::finishScan);
        });
    }

    @Override
    public void onStop() {
        scanner.setRunning(false);
    }

    @Override
    public void onDestroy() {
        scanner.setRunning(false);
        scanner.setListener(null);
        handler.removeCallbacksAndMessages(null);
        view = null;
    }

    @Override
    public void reportEvent(String event) {
        EventTracker.Companion.onEvent(event, AppContext.getContext());
    }

    @Override
    public void removeApp(String packageName) {
        judgeAgain(packageName);
    }

    @Override
    public void installApp(String packageName) {
        judgeAgain(packageName);
    }

    @Override
    public void applyFilter(int filter) {
        this.filter = filter;
        if (!scanning) {
            publish();
        }
    }

    @Override
    public void toggleItem(ApkItem item) {
        item.selected = !item.selected;
        if (view != null) {
            view.updateCleanableSize(selectedSize());
            view.refreshAdapter();
        }
    }

    /** A tap on a row ticks or unticks it, as its check box does. */
    @Override
    public void selectItem(ApkItem item) {
        toggleItem(item);
    }

    @Override
    public boolean shouldSkip(String path) {
        return false;
    }

    @Override
    public void onJunkFound(SettingsValue info) {
        handler.post(() -> {
            items.add(new ApkItem(info));
            if (view != null) {
                view.onScanProgress(totalSize(), selectedSize());
            }
        });
    }

    @Override
    public void onScanFinished() {
        handler.post(this::finishScan);
    }

    @Override
    public void onPathScanned(String path) {
        long now = SystemClock.uptimeMillis();
        if (now - lastPathTime >= PATH_GAP_MS) {
            lastPathTime = now;
            handler.post(() -> {
                if (view != null) {
                    view.onScanningPath(path);
                }
            });
        }
    }

    private void finishScan() {
        if (!scanning || view == null) {
            return;
        }
        scanning = false;
        view.onScanProgress(totalSize(), selectedSize());
        view.showApkList(buildGroups());
        view.expandAllGroups();
        view.onScanCompleted(selectedSize());
    }

    /**
     * A package was installed or removed: its files are judged again as the scan judges them
     * (CacheScanner2 drops statuses RECENT and IGNORED), keeping their ticks.
     */
    private void judgeAgain(String packageName) {
        for (int i = items.size() - 1; i >= 0; i--) {
            ApkItem item = items.get(i);
            if (!TextUtils.equals(item.info.packageName, packageName)) {
                continue;
            }
            SettingsValue info = CacheScanner2.createFileInfo(new File(item.info.path));
            if (info == null || info.status == EventCode.LEVEL_RECENT || info.status == EventCode.LEVEL_IGNORED) {
                items.remove(i);
            } else {
                item.info = info;
            }
        }
        if (!scanning) {
            publish();
        }
    }

    private void publish() {
        if (view == null) {
            return;
        }
        view.updateApkList(buildGroups());
        view.updateSize(totalSize());
        view.updateCleanableSize(selectedSize());
    }

    private boolean isShown(ApkItem item) {
        return filter == 0 || item.info.status == filter;
    }

    private List<ApkGroup> buildGroups() {
        List<ApkGroup> groups = new ArrayList<>();
        for (int type : GROUP_TYPES) {
            ApkGroup group = new ApkGroup(type);
            for (ApkItem item : items) {
                if (item.info.status == type && isShown(item)) {
                    group.items.add(item);
                }
            }
            if (!group.items.isEmpty()) {
                groups.add(group);
            }
        }
        return groups;
    }

    private long totalSize() {
        long size = 0;
        for (ApkItem item : items) {
            size += item.info.size;
        }
        return size;
    }

    /** The size of the ticked and shown files, which are also kept for the clean. */
    private long selectedSize() {
        long size = 0;
        List<ApkItem> ticked = new ArrayList<>();
        for (ApkItem item : items) {
            if (item.selected && isShown(item)) {
                size += item.info.size;
                ticked.add(item);
            }
        }
        synchronized (ApkManagePresenterImpl.class) {
            selection = ticked;
        }
        return size;
    }
}
