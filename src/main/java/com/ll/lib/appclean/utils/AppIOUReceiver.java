/*
 * Handles package install and removal broadcasts for apps other than this one. Either event starts
 * clean task 3; an install also updates the download manager's record for the package. A removal
 * that is not part of a reinstall looks up leftover files in the residue database while external
 * storage is mounted, opens the clean-up dialog when any listed file still exists, and removes the
 * package's task. queryResidueFiles fills the appName and residuePaths fields that onReceive reads
 * right after, so both must run in that order on the same instance. Any error is swallowed.
 */
package com.ll.lib.appclean.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.ll.lib.appclean.dialog.ClearUnInstallDialog;
import com.app.core.AppContext;
import com.app.core.CleanTaskManager;
import com.app.core.CryptoUtils;
import com.app.core.DownloadManager;
import com.app.core.ResidueDatabase;

import java.io.File;
import java.util.ArrayList;

/**
 * App安装和卸载的广播接收者
 *
 */
public class AppIOUReceiver extends BroadcastReceiver {
    private static final String TAG = "AppInstallReceiver";
    private String appName;
    private ArrayList<String> residuePaths;
    private SQLiteDatabase database;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String pkgname = null;
        // Without a data URI pkgname stays null; it still passes the self-check below, since
        // equals(null) is false.
        if (intent.getData() != null) {
            pkgname = intent.getData().getSchemeSpecificPart();
            Log.i(TAG, "packageName:" + pkgname);
        }
        // 忽略自身的安装卸载
        if (AppContext.getContext().getPackageName()//
                .equals(pkgname)) {
            return;
        }
        String action = intent.getAction();
        try {
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

                // Runs for both install and removal, before the steps specific to each action.
                CleanTaskManager.get(AppContext.getContext()).startTask(3);

                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    DownloadManager.getInstance().updateTask(pkgname, true);
                }

                if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    // 覆盖安装时不当作卸载处理
                    boolean replace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    // A removal flagged as replacing belongs to a reinstall, so no residue lookup
                    // happens and the task is kept.
                    if (!replace) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            queryResidueFiles(context, pkgname);
                            // appName is set once at least one row matched. The dialog also needs
                            // at least one of the listed files to still exist.
                            if (appName != null) {
                                // 有残留文件时弹出清理窗口
                                if (residuePaths != null && residuePaths.size() > 0) {
                                    Intent intent1 = new Intent(context, ClearUnInstallDialog.class);
                                    intent1.putExtra("appname", appName);
                                    intent1.putStringArrayListExtra("path", residuePaths);
                                    // A receiver's context is not an activity, so starting an
                                    // activity from it needs NEW_TASK.
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent1);
                                }
                            }
                        }

                        if (!replace) {
                            DownloadManager.getInstance().removeTask(pkgname);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 查询卸载应用的残留文件
     */
    public void queryResidueFiles(Context context, String pkgname) {
        Cursor c = null;
        // The fields are reset first, so an earlier broadcast's results cannot carry over, even
        // when the method returns early.
        appName = null;
        residuePaths = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // A null database ends the lookup with both fields still null.
        database = new ResidueDatabase().openDatabase();
        if (database == null) {
            return;
        }
        try {
            if (pkgname != null) {
                // The query value is the package name encrypted with this app's key. A null key or
                // null cipher text is replaced instead of passed on, and the cipher text is
                // trimmed before the query.
                byte[] key = SecurityAppInfo.getSolidKey(context);
                String pkey = key == null ? "" : new String(key);
                // 表中的包名以加密形式保存
                String encryptName = CryptoUtils.encrypt(pkgname, pkey);
                encryptName = encryptName == null ? "" : encryptName.trim();
                c = database.rawQuery("select * from residue_table where package = ?", new String[]{encryptName});
                // Each matching row overwrites appName, so the last row's name wins. A path is
                // added only if its decrypted value, appended to the external storage root, names
                // a file that exists.
                while (c.moveToNext()) {
                    appName = ResidueDatabase.decrypt(c.getString(c.getColumnIndex("app_name")));
                    String filePath = Environment.getExternalStorageDirectory() + ResidueDatabase.decrypt(c.getString(c.getColumnIndex("encrypted_file_path")));
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (residuePaths == null) {
                            residuePaths = new ArrayList<String>();
                        }
                        residuePaths.add(filePath);
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            // Cursor and database are closed in finally even after an error, and failures while
            // closing are ignored.
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable e) {
                }
            }
            if (database != null) {
                try {
                    database.close();
                } catch (Throwable e) {
                }
            }
        }
    }
}
