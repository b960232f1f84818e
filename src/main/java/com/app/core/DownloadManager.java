/*
 * Keeps a lazily created process-wide singleton that wraps a PackageInfoCache of per-package
 * AppInfo2 records and turns the cache's handler messages into change notifications for observers.
 * The cache is built with the main-looper handler, so each message it posts is dispatched on the
 * main thread and mapped to a preference-style key before notifyChange runs. Callers look up or
 * refresh entries by package name, export system and user apps as JSON, and keep plain
 * unsynchronized flags such as paused, finished, mode and a downloading counter. A parked
 * pending-task list is dropped six seconds later unless it was replaced first.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ll.lib.appclean.dumpclean.main.SilverActivity;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager extends BaseManager {
    private static final String TAG = "xo0";
    public static final String UPDATE_STATUS_CHANGE_ACTION = "update_status_change";

    public static final int STATE_NONE = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_WAITING = 2;

    /**
     * Values for Message.what that handleMessage maps to notification keys; MSG_DOWNLOAD_CANCEL
     * and MSG_DOWNLOAD_QUEUED have no case there, so they reach the default branch and notify
     * nothing.
     */
    public static final int MSG_UPGRADE_NUM = 4;
    public static final int MSG_IGNORE_NUM = 5;

    public static final int MSG_DOWNLOADING_COUNT = 8;
    public static final int MSG_APP_INSTALL = 9;
    public static final int MSG_APP_REMOVE = 10;
    public static final int MSG_DOWNLOAD_CANCEL = 13;
    public static final int MSG_DOWNLOAD_QUEUED = 14;
    public static final int MSG_ADD_NEW_DOWNLOAD = 15;
    public static final int MSG_DOWNLOAD_STATUS_CHANGE = 16;
    public static final int MSG_DOWNLOAD_LOAD_COMPLETED = 17;
    public static final int MSG_INSTALLED_REMOVE_FILE = 18;
    public static final int MSG_DOWNLOAD_NOTIFY_URI = 19;
    public static final int MSG_SHOW_DELETE_DIALOG = 20;
    public static final int MSG_VERIFY_MD5_END = 21;
    public static final int MSG_UPDATE_STATUS_CHANGE = 22;
    public static final int MSG_FILE_STATUS_CHANGE = 23;

    private static final int STATE_DEFAULT = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_ACTIVE = 2;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile DownloadManager instance;
    private Context appContext;
    private PackageInfoCache taskStore;
    private int maxCount = 2;

    // Forwards the store's messages to the observers as preference keys.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Counts travel in arg1 and payloads or package names in obj;
            // MSG_DOWNLOAD_STATUS_CHANGE hands observers the whole Message so they can read every
            // field.
            int what = msg.what;
            switch (what) {
                case MSG_UPGRADE_NUM:
                    notifyChange(new Pair<String, Object>("pref.upgrade.num", msg.arg1));
                    break;
                case MSG_FILE_STATUS_CHANGE:
                    notifyChange(new Pair<String, Object>("pref.download.file.status.change", msg.obj));
                    break;
                case MSG_UPDATE_STATUS_CHANGE :
                    notifyChange(UPDATE_STATUS_CHANGE_ACTION);
                    break;
                case MSG_VERIFY_MD5_END :
                    notifyChange("pref.varify.md5.end");
                    break;
                case MSG_SHOW_DELETE_DIALOG :
                    notifyChange(new Pair<String, Object>("pref.show.del.dialog", msg.obj));
                    break;
                case MSG_DOWNLOAD_NOTIFY_URI :
                    notifyChange(new Pair<String, Object>("pref.download.notify.uri", msg.obj));
                    break;
                case MSG_INSTALLED_REMOVE_FILE :
                    notifyChange("pref.installed.remove.file");
                    break;
                case MSG_DOWNLOAD_LOAD_COMPLETED:
                    notifyChange("pref.download.load.completed");
                    break;
                case MSG_DOWNLOAD_STATUS_CHANGE:
                    notifyChange(new Pair<String, Object>("pref.download.status.change", msg));
                    break;
                case MSG_ADD_NEW_DOWNLOAD:
                    notifyChange("pref.add.new.download");
                    break;
                case MSG_DOWNLOADING_COUNT:
                    notifyChange(new Pair<String, Object>("pref.downloading.count", msg.arg1));
                    break;
                case MSG_IGNORE_NUM:
                    notifyChange(new Pair<String, Object>("pref.ignore.num", msg.arg1));
                    break;
                case MSG_APP_INSTALL:
                    // The cast throws ClassCastException if a sender puts anything other than a
                    // String or null in obj for install and remove messages.
                    notifyChange(new Pair<String, Object>("pref.app.install", (String) msg.obj));
                    break;
                case MSG_APP_REMOVE:
                    notifyChange(new Pair<String, Object>("pref.app.remove", (String) msg.obj));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Moved by one per adjustDownloadingCount call; isIdle treats exactly zero as idle, so any
     * other value, including a negative one, counts as busy.
     */
    private int downloadingCount = 0;

    private List<String> packageNames;

    /**
     * Holds the list parked by schedulePendingClear; it is null before any list is parked and
     * again after clearPendingTaskList runs.
     */
    private List<DataHolder> pendingTasks;

    public SilverActivity.Callback getListener() {
        return listener;
    }

    public int getTaskCount() {
        return taskStore.getPackageCount();
    }

    public boolean hasTask(String packageName) {
        return getTask(packageName) != null;
    }

    /**
     * Produces {"sys":[...],"user":[...]}, with each entry holding the package name under pn and
     * the version code under vc. One system app and no user apps yields
     * {"sys":[{"pn":..,"vc":..}],"user":[]}. The entry order follows ConcurrentHashMap iteration,
     * which has no fixed order.
     */
    public String getAppsJson() {
        ConcurrentHashMap<String, AppInfo2> uasm = getSystemApps();
        JsonArray array1 = new JsonArray();
        for (AppInfo2 vo : uasm.values()) {
            JsonObject obj = new JsonObject();
            obj.addProperty("pn", vo.packageName);
            obj.addProperty("vc", vo.versionCode);
            array1.add(obj);
        }

        uasm = getUserApps();
        JsonArray array2 = new JsonArray();
        for (AppInfo2 vo : uasm.values()) {
            JsonObject obj = new JsonObject();
            obj.addProperty("pn", vo.packageName);
            obj.addProperty("vc", vo.versionCode);
            array2.add(obj);
        }

        JsonObject obj = new JsonObject();
        obj.add("sys", array1);
        obj.add("user", array2);
        return obj.toString();
    }

    private int mode;
    private SilverActivity.Callback listener;

    public void setListener(SilverActivity.Callback listener) {
        this.listener = listener;
    }

    /**
     * The context argument is ignored, and the instance is always built from AppContext.
     */
    @Deprecated
    public static DownloadManager getInstance(Context context) {
        return getInstance();
    }

    /**
     * The first unsynchronized check skips the class lock once the instance exists. The second
     * check, inside the lock, stops two threads that both saw null from building two managers.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    private DownloadManager(Context context) {
        // Keeping the application context instead of the caller's means the long-lived singleton
        // does not hold on to a shorter-lived component.
        appContext = context.getApplicationContext();
        // Field initializers run before the constructor body, so handler is already set here; the
        // cache reports back through it into handleMessage.
        taskStore = new PackageInfoCache(appContext, handler);
    }

    public Handler getHandler() {
        return handler;
    }

    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, AppInfo2> getAllApps() {
        return taskStore.getAllPackages();
    }

    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, AppInfo2> getDownloadingApps() {
        return taskStore.getAllPackagesForced();
    }

    public PackageInfoCache getStore() {
        return taskStore;
    }

    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, AppInfo2> getSystemApps() {
        return taskStore.getSystemPackages();
    }

    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, AppInfo2> getUserApps() {
        return taskStore.getUserPackages();
    }

    /**
     * Unlike getTask, which only reads getPackage, this goes through queryPackage with the
     * caller's flag.
     */
    public AppInfo2 getOrCreateTask(String packageName, boolean useSync) {
        return taskStore.queryPackage(packageName, useSync);
    }

    public AppInfo2 getTask(String packageName) {
        return taskStore.getPackage(packageName);
    }

    public void updateTask(String packageName, boolean forced) {
        // Runs a fresh query and stores its result back under the same name, so any existing entry
        // is replaced. The forced flag becomes queryPackage's second argument.
        taskStore.addPackage(packageName, taskStore.queryPackage(packageName, forced));
    }

    public void adjustDownloadingCount(boolean increase) {
        if (increase) {
            ++downloadingCount;
        } else {
            --downloadingCount;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    private boolean paused = false;

    public boolean isIdle() {
        return downloadingCount == 0;
    }

    /**
     * Has the same effect as setPaused(false).
     */
    public void resumeDownloads() {
        paused = false;
    }

    public List<DataHolder> getPendingTasks() {
        return pendingTasks;
    }

    /**
     * Parks the list and clears it 6*1000 ms later only if the same list object is still parked.
     * If a second call parks list B before list A's timer fires, A's check fails and B stays until
     * its own timer runs.
     */
    public void schedulePendingClear(final List<DataHolder> savedTasks) {
        this.pendingTasks = savedTasks;
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one, such as the main thread; otherwise the constructor throws.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Compares references, not contents, so an equal but different list counts as a
                // replacement.
                if (pendingTasks == savedTasks) {
                    clearPending(DownloadManager.this);
                }
            }
        }, 6*1000);
    }

    public static void clearPending(DownloadManager instance) {
        instance.clearPendingTaskList();
    }

    private void clearPendingTaskList() {
        pendingTasks = null;
    }

    public void removeTask(String packageName) {
        if (taskStore != null) {
            taskStore.removePackage(packageName);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    private boolean finished = false;

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long lastUpdateTime;

    /**
     * Returns null when the cache has no entry for the package; otherwise the stored path goes
     * through AppInfoProvider.formatPath.
     */
    public String getFilePath(String packageName) {
        AppInfo2 vo = getTask(packageName);
        return vo != null ? AppInfoProvider.formatPath(vo.path) : null;
    }

    /**
     * Lists only user apps as a flat array with keys package, appv, name and size, unlike
     * getAppsJson, which also covers system apps and uses the pn and vc keys.
     */
    public String getUserAppsJson() {
        ConcurrentHashMap<String, AppInfo2> uasm = getUserApps();
        JsonArray a = new JsonArray();
        for (AppInfo2 vo : uasm.values()) {
            JsonObject obj = new JsonObject();
            obj.addProperty("package", vo.packageName);
            obj.addProperty("appv", vo.versionName);
            obj.addProperty("name", vo.appName);
            obj.addProperty("size", vo.size);
            a.add(obj);
        }

        return a.toString();
    }

    public int getMode() {
        return mode;
    }
}
