package com.pelvitec.lib.appclean.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.r8.AppDataManager;
import com.r8.FilePathItem;
import com.r8.CleanStatus;
import com.r8.CacheUtils;
import com.r8.CleanItem;
import com.r8.CacheFileCleanItem;
import com.r8.CleanGroupItem2;
import com.r8.PathListItem;
import com.r8.DirectoryItem;
import com.r8.CacheEntry;
import com.r8.PrefsUtils;
import com.r8.CacheEntryItem;
import com.r8.PathItem;
import com.r8.CleanCategory;
import com.r8.ListCleaner;
import com.r8.ResultDispatcher;
import com.r8.AppContext;
import com.r8.FileUtil;
import com.pelvitec.lib.appclean.R;
import com.pelvitec.lib.appclean.dumpclean.main.SilverActivity;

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
     * Only this action starts a clean in onHandleIntent; an intent with any other action is
     * ignored.
     */
    private static final String ACTION_FOO = "com.market2345.ui.dumpclean.action.FOO";

    private static final String EXTRA_PARAM1 = "com.market2345.ui.dumpclean.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.market2345.ui.dumpclean.extra.PARAM2";
    /**
     * Filled in onCreate from the clean data held by AppDataManager and cleared in onDestroy;
     * while it is null, performClean does nothing.
     */
    private List<CleanCategory> cleanItems;
    public long scanTime;

    public BackgroundDoSomethingService() {
        super("DackgroundDoSomethingService");
    }

    /**
     * Starts this service to perform action Foo with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startClean(Context context, String param1, String param2) {

        // A null context starts nothing, and a failure from startService is caught and printed, so
        // callers never see an exception.
        if (context == null) return;
        Intent intent = new Intent(context, BackgroundDoSomethingService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FOO.equals(action)) {
                performClean();
            }
        }
    }

    /**
     * An item is skipped when it is null, has no paths, or has state 0.
     */
    private void cleanListItem(PathItem item) {
        if (item == null || item.paths == null || item.paths.size() == 0) {
            return;
        }
        if (item.getState() == 0) {
            return;
        }
        ListCleaner.clean(item.paths);
    }

    private void deleteFiles(DirectoryItem item) {

        if (item == null || item.paths == null || item.paths.size() == 0) {
            return;
        }
        if (item.getState() == 0) {
            return;
        }

        for (String f : item.paths) {
            FileUtil.deleteFile(new File(f));
        }
    }

    private void cleanGroup(CleanGroupItem2 item) {
        if (item != null && item.children != null
                && item.children.size() != 0) {
            // The system cache group is never deleted file by file; its only action is reading
            // data partition stats, and only when its state is nonzero.
            if ("com.android.system.cache".equals(item.name)) {
                if (item.getState() != 0) {
                    // StatFs.getBlockCountLong and getBlockSizeLong need API 18, which is why
                    // readStorageStats is limited to JELLY_BEAN_MR2 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        readStorageStats();
                    }
                }
            } else {
                for (CleanItem ite : item.children) {
                    if (ite instanceof CacheEntryItem) {
                        CacheEntryItem cei = (CacheEntryItem) ite;
                        List<CacheEntry> entries = cei.files;
                        if (entries == null) continue;
                        if (cei.getState() == 0) continue;
                        Iterator<CacheEntry> di = entries.iterator();
                        while (di.hasNext()) {
                            CacheEntry newFileEntry = di.next();
                            // Failures are swallowed so one bad path does not stop the rest, and
                            // each entry is removed either way, leaving the list empty afterwards.
                            try {
                                FileUtil.deleteQuietly(newFileEntry.path);
                            } catch (Exception e) {
                            }

                            di.remove();
                        }
                    } else if (ite instanceof PathListItem) {
                        ArrayList<String> paths = ((PathListItem) ite).paths;
                        if (ite.getState() == 0)
                            continue;
                        if (paths == null) continue;
                        for (String path : paths) {
                            // Null and empty paths are skipped so no File is built from an empty
                            // string.
                            if (TextUtils.isEmpty(path)) continue;
                            FileUtil.deleteRecursive(new File(path));
                        }
                    }
                }
            }
        }

    }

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

    private void performClean() {
        // With no clean data, nothing is saved or cleared.
        if (cleanItems == null) return;
        if (cleanItems != null) {
            // The stats JSON is stored under "clean_result_cache" before CacheUtils.clearCache
            // runs.
            PrefsUtils.putString(this, "clean_result_cache", AppDataManager
                    .getInstance(AppContext.getContext()).getStatsJson());
            CacheUtils.clearCache(this);
        }
        // Iterating a copy keeps the loop independent of later changes to cleanItems, such as the
        // clear in onDestroy.
        List<CleanCategory> clone = new ArrayList<>(cleanItems);
        for (CleanCategory category : clone) {
            if (category == null) continue;
            // The last clean time is recorded only for the RAM header category of type 1.
            if (getString(R.string.header_ram)
                    .equals(category.getName())
                    && category.getType() == 1) {
                CleanStatus.lastCleanTime = System.currentTimeMillis();
            }
            List<CleanItem> items = category.getItems();
            // Branches are tested in this order, so an item matching an earlier type never reaches
            // a later one. A CleanStatus item dispatches the whole list and ends this category's
            // loop.
            for (CleanItem item : items) {
                if (item instanceof CleanGroupItem2) {
                    cleanGroup((CleanGroupItem2) item);
                } else if (item instanceof DirectoryItem
                        && item.getState() == 1) {
                    deleteFiles((DirectoryItem) item);
                } else if (item instanceof CacheFileCleanItem && item.getState() == 1) {
                    deleteCacheFile((CacheFileCleanItem) item);
                } else if (item instanceof CleanStatus) {
                    ResultDispatcher.dispatch(this, items);
                    break;
                } else if (item instanceof PathItem) {
                    cleanListItem((PathItem) item);
                }
            }
        }
    }

    private void deleteCacheFile(CacheFileCleanItem item) {
        if (item == null) {
            return;
        }
        FilePathItem cleanFile = item.cleanFile;
        // Nothing is deleted when the item, its cleanFile or the path is null, or when the state
        // is 0.
        if (cleanFile == null || cleanFile.path == null) {
            return;
        }
        if (item.getState() == 0) {
            return;
        }
        CacheUtils.delete(new File(item.cleanFile.path));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SilverActivity.CleanDataHolder holder = AppDataManager.getInstance(this).getCleanData();
        if (holder != null) {
            cleanItems = holder.cleanItems;
            scanTime = holder.timestamp;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cleanItems != null) {
            cleanItems.clear();
            cleanItems = null;
        }
        // The shared clean data is dropped, so a later start only cleans if new data has been set.
        AppDataManager.getInstance(this).setCleanData(null);
    }

}
