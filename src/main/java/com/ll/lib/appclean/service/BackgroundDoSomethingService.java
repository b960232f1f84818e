/*
 * Deletes the junk files picked in a finished scan and hands RAM items to RamCleaner, all on the
 * IntentService worker thread. onCreate copies DownloadManager's pending groups into cleanItems.
 * startClean then queues an intent, and onHandleIntent turns it into a performClean call over that
 * copy. performClean walks each group's items and sends each one, by its runtime type, to
 * cleanGroup, deleteFiles, deleteCacheFile, cleanListItem or RamCleaner; an item or child whose
 * mode is 0 is left untouched. onDestroy drops the copy and clears DownloadManager's pending
 * groups, so the groups must be in place before the service is created.
 */
package com.ll.lib.appclean.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.app.core.CacheItem;
import com.app.core.AppCacheItem;
import com.app.core.CacheSizeScanner;
import com.app.core.CleanSettings;
import com.app.core.ConfigBundle;
import com.app.core.DataHolder;
import com.app.core.DownloadManager;
import com.app.core.FileDeleter;
import com.app.core.JunkAppItem;
import com.app.core.RamAppItem;
import com.app.core.RamCleaner;
import com.app.core.SettingsHolder;
import com.app.core.SettingsValue;
import com.app.core.SharedPrefs;
import com.app.core.SwitchConfig;
import com.ll.lib.appclean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class BackgroundDoSomethingService extends IntentService {
    /**
     * The only action onHandleIntent acts on; startClean puts it on every intent it sends.
     */
    private static final String ACTION_FOO = "com.market2345.ui.dumpclean.action.FOO";

    private static final String EXTRA_PARAM1 = "com.market2345.ui.dumpclean.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.market2345.ui.dumpclean.extra.PARAM2";
    /**
     * Filled in onCreate from the groups DownloadManager keeps for the clean, cleared in onDestroy;
     * while it is null, performClean does nothing.
     */
    private List<DataHolder> cleanItems;
    /**
     * Time of DownloadManager's last update, read in onCreate only when pending groups exist; it
     * stays 0 otherwise.
     */
    public long scanTime;

    public BackgroundDoSomethingService() {
        // The name is given to the IntentService worker thread.
        super("DackgroundDoSomethingService");
    }

    /**
     * Starts this service to perform action Foo with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startClean(Context context, String param1, String param2) {

        // A null context cannot build the intent, so nothing is queued.
        if (context == null) return;
        Intent intent = new Intent(context, BackgroundDoSomethingService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        // startService can throw, for example IllegalStateException when a background app may not
        // start services on Android 8 and later; the error is printed and the caller goes on.
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Intents are handled one at a time on the worker thread; a null intent or any other
        // action does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FOO.equals(action)) {
                performClean();
            }
        }
    }

    /**
     * Passes the whole path list to FileDeleter in one call; a null item, a null or empty list, or
     * mode 0 returns first.
     */
    private void cleanListItem(CacheItem item) {
        if (item == null || item.paths == null || item.paths.size() == 0) {
            return;
        }
        if (item.getMode() == 0) {
            return;
        }
        FileDeleter.deleteFiles(item.paths);
    }

    /**
     * Each tag is taken as a file path and deleted on its own; the same null, empty and mode 0
     * checks as cleanListItem apply.
     */
    private void deleteFiles(ConfigBundle item) {

        if (item == null || item.tags == null || item.tags.size() == 0) {
            return;
        }
        if (item.getMode() == 0) {
            return;
        }

        for (String f : item.tags) {
            FileDeleter.deleteFile(new File(f));
        }
    }

    private void cleanGroup(JunkAppItem item) {
        if (item != null && item.children != null
                && item.children.size() != 0) {
            // The system cache group deletes none of its children: when its own mode is not 0 it
            // only calls readStorageStats, and only on API 18 and later, where that method's long
            // StatFs getters exist.
            if ("com.android.system.cache".equals(item.packageName)) {
                if (item.getMode() != 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        readStorageStats();
                    }
                }
            } else {
                // Other groups are cleaned child by child, and each child's own mode decides; the
                // group's mode is not checked here.
                for (SwitchConfig ite : item.children) {
                    if (ite instanceof AppCacheItem) {
                        AppCacheItem cei = (AppCacheItem) ite;
                        List<String> entries = cei.paths;
                        if (entries == null) continue;
                        if (cei.getMode() == 0) continue;
                        // Each path is removed from the child's list after its delete attempt,
                        // even when the delete throws, so the list ends empty and a later run does
                        // not try the same paths again.
                        Iterator<String> di = entries.iterator();
                        while (di.hasNext()) {
                            String newFileEntry = di.next();
                            try {
                                FileDeleter.deleteFile(new File(newFileEntry));
                            } catch (Exception e) {
                            }

                            di.remove();
                        }
                    } else if (ite instanceof CacheItem) {
                        // Unlike AppCacheItem, these paths stay in the list after deletion, and
                        // empty entries are skipped.
                        ArrayList<String> paths = ((CacheItem) ite).paths;
                        if (ite.getMode() == 0)
                            continue;
                        if (paths == null) continue;
                        for (String path : paths) {
                            if (TextUtils.isEmpty(path)) continue;
                            FileDeleter.deleteFile(new File(path));
                        }
                    }
                }
            }
        }

    }

    /**
     * StatFs.getBlockCountLong and getBlockSizeLong need API 18.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void readStorageStats() {
        getPackageManager();

        File filePath = Environment.getDataDirectory();
        if (filePath != null && filePath.exists()) {
            StatFs statFs = new StatFs(filePath.getAbsolutePath());
            statFs.getBlockCountLong();
            statFs.getBlockSizeLong();
        }
    }

    /**
     * The clean flag, the finish time and the cleared scanner result are written before any
     * deletion starts.
     */
    private void performClean() {
        if (cleanItems == null) return;
        if (cleanItems != null) {
            // "clean_result_cache" tells the junk-clean screen that a clean just ran; the scan
            // result it was made from is dropped.
            SharedPrefs.putCommitDefault("clean_result_cache", true);
            CleanSettings.recordCleanFinishTime();
            CacheSizeScanner.getScanner(this, false).clear();
        }
        // Walks a copy of cleanItems, so the loop does not iterate the field's own list.
        List<DataHolder> clone = new ArrayList<>(cleanItems);
        for (DataHolder category : clone) {
            if (category == null) continue;
            // A level 1 group whose name equals the RAM header string stamps
            // RamAppItem.lastBoostTime before its items are cleaned.
            if (getString(R.string.header_ram)
                    .equals(category.getName())
                    && category.getLevel() == 1) {
                RamAppItem.lastBoostTime = System.currentTimeMillis();
            }
            List<SwitchConfig> items = category.getItems();
            // Branches are tried in order and the first type match wins; ConfigBundle and
            // SettingsHolder items need mode 1, and the other types check their mode in their
            // handlers.
            for (SwitchConfig item : items) {
                if (item instanceof JunkAppItem) {
                    cleanGroup((JunkAppItem) item);
                } else if (item instanceof ConfigBundle
                        && item.getMode() == 1) {
                    deleteFiles((ConfigBundle) item);
                } else if (item instanceof SettingsHolder && item.getMode() == 1) {
                    deleteCacheFile((SettingsHolder) item);
                } else if (item instanceof RamAppItem) {
                    for (SwitchConfig ram : items) {
                        if (ram instanceof RamAppItem && ram.getMode() == 1) {
                            RamCleaner.clean(this, (RamAppItem) ram);
                        }
                    }
                    break;
                } else if (item instanceof CacheItem) {
                    cleanListItem((CacheItem) item);
                }
            }
        }
    }

    /**
     * Deletes the single file at settings.path; a null item, null settings, a null path or mode 0
     * returns first.
     */
    private void deleteCacheFile(SettingsHolder item) {
        if (item == null) {
            return;
        }
        SettingsValue cleanFile = item.settings;
        if (cleanFile == null || cleanFile.path == null) {
            return;
        }
        if (item.getMode() == 0) {
            return;
        }
        FileDeleter.deleteFile(new File(cleanFile.path));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Copies the pending groups, since onDestroy clears DownloadManager's list; a null list
        // leaves cleanItems null and scanTime unset.
        List<DataHolder> pending = DownloadManager.getInstance().getPendingTasks();
        if (pending != null) {
            cleanItems = new ArrayList<>(pending);
            scanTime = DownloadManager.getInstance().getLastUpdateTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cleanItems != null) {
            cleanItems.clear();
            cleanItems = null;
        }
        // The pending groups are cleared even when none were copied.
        DownloadManager.clearPending(DownloadManager.getInstance());
    }

}
