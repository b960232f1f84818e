/*
 * Runs short jobs for each start command and stops itself when no job is pending. A job registers
 * its start id in pendingStartIds through createStopCallback. When the job calls onFinish, the id
 * is removed on the main thread and the service stops once the set is empty. Only the
 * set-packages-MD5 action starts a job: two seconds later it joins each app's sorted signatures
 * into one string, sorts those strings, and stores a hex digest of their JSON under "softmd5". Any
 * other action, or a null intent, only checks whether the service can stop.
 */
package com.ll.lib.appclean.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.app.core.AppInfo2;
import com.app.core.DigestHelper;
import com.app.core.DownloadManager;
import com.app.core.FinishCallback;
import com.app.core.HexEncoder;
import com.app.core.SettingsStore;
import com.app.core.ThreadUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class TaskService extends Service {
    public static final String ACTION_SET_PACKAGES_MD5 = "market.action.set_packages_md5";
    public static final String ACTION_SHOW_HOME_PIC = "market.action.show_home_pic";
    public static final String ACTION_LOCATION = "market.action.location";
    public static final String ACTION_SHOW_PUSH_INFO = "market.action.show_pushinfo";
    public static final String ACTION_PROCESS = "market.action.process";
    public static final String ACTION_ACTON = "market.acton.a";
    public static final String ACTION_UPDATE = "market.action.update";
    public static final String ACTION_TRY_RECALL_USER = "market.action.try_to_recall_user";
    private static final String TAG = "ActionService";
    private boolean autoMode = false;

    /**
     * Start ids of unfinished jobs. It is read and changed only on the main thread, where
     * onStartCommand and the finish runnable run.
     */
    private HashSet<Integer> pendingStartIds = new HashSet<Integer>();

    /**
     * 开始一项工作，封装它的停止回调
     */
    private FinishCallback createStopCallback(int startId) {
        // The id is recorded before the job starts, so an idle check arriving in between cannot
        // stop the service.
        this.pendingStartIds.add(startId);
        final int id = startId;
        return new FinishCallback() {

            @Override
            public void onFinish() {
                removeIdAndStop(id);
            }


            private void removeIdAndStop(int startId) {
                ThreadUtils.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {

                        // The contains check turns a second onFinish for the same id into a no-op.
                        if (TaskService.this.pendingStartIds.contains(startId)) {

                            TaskService.this.pendingStartIds.remove(startId);

                            TaskService.this.stopIfIdle(startId);
                        }
                    }
                });

            }
        };

    }

    /**
     * 如果什么都不干，就停止服务
     */
    private void stopIfIdle(int startId) {

        if (this.pendingStartIds.isEmpty()) {
            // No work is pending, so the service stops whatever start id arrived last.
            this.stopSelf();
        }
    }


    private void computeAndSendPackagesMd5(final FinishCallback callback) {

        // Without a callback the job could never report that it finished, so it is not run.
        if (callback == null) {
            return;
        }
        ThreadUtils.postDelayed(new Runnable() {

            @Override
            public void run() {
                ConcurrentHashMap<String, AppInfo2> packageMap = DownloadManager.getInstance()//
                        .getAllApps();
                // An empty app map writes nothing and leaves any earlier softmd5 value in place.
                // The callback still runs, so the service can stop.
                if (!packageMap.isEmpty()) {

                    Collection<AppInfo2> packages = packageMap.values();
                    List<String> md5s = new ArrayList<String>();
                    for (AppInfo2 packageAppInfo : packages) {
                        // a package's md5: those of its signing certificates
                        md5s.add(TextUtils.join(",", new TreeSet<>(packageAppInfo.signatures)));
                    }
                    // Sorting the signatures of each app (TreeSet) and then the list makes the
                    // digest independent of map iteration order.
                    Collections.sort(md5s);

                    // Gson turns the list into a JSON array of strings, and that text is what gets
                    // digested.
                    SettingsStore.INSTANCE.put("softmd5", HexEncoder.encode(DigestHelper.digest(new Gson().toJson(md5s))));

                }
                callback.onFinish();
            }
        }, 2000);

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {

            String action = intent.getAction();

            autoMode = intent.getBooleanExtra("auto", false);

            if (ACTION_SET_PACKAGES_MD5.equals(action)) {
                computeAndSendPackagesMd5(createStopCallback(startId));
            } else {
                // -1 is never registered as a job id; the call only runs the empty-set check.
                stopIfIdle(-1);
            }
        } else {
            stopIfIdle(-1);
        }
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed, so a delayed job is then lost.
        return START_NOT_STICKY;
    }
}
