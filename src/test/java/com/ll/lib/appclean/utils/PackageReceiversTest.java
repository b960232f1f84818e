/*
 * Sends package broadcasts to the app under Robolectric and checks the results. These cover the
 * DownloadManager store, the observers it notifies, the services and activities started, and the
 * residue dialog's handling of leftover paths. The first test records observer payloads and starts
 * CoreService, then drains the services it starts. It then checks each effect of a removal and of
 * an INSTALL_REFERRER broadcast. The second test opens ClearUnInstallDialog with an app name and a
 * path list, accepts it and checks that the paths are deleted and the screen finishes.
 */
package com.ll.lib.appclean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.app.core.DocumentObserver;
import com.app.core.DownloadManager;
import com.ll.lib.appclean.dialog.ClearUnInstallDialog;
import com.ll.lib.appclean.service.CoreService;
import com.ll.lib.appclean.service.TaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The package broadcasts the manifest's receivers take, and the residue dialog. */
@RunWith(RobolectricTestRunner.class)
public class PackageReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void removalReachesThePackageStoreAndWithNoResidueDatabaseShowsNoDialog() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.gone";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The package is registered with DownloadManager so the removal has an entry to drop.
        DownloadManager.getInstance().updateTask("com.example.gone", true);
        ShadowLooper.idleMainLooper();
        List<Object> told = new ArrayList<>();
        // Each notification's payload is a Pair, and only its first element, a key, is recorded.
        DocumentObserver observer = (manager, payload) -> told.add(((Pair<?, ?>) payload).first);
        DownloadManager.getInstance().addObserver(observer);
        // the running CoreService takes the removals (Android 8+ gives them to no manifest receiver)
        Robolectric.buildService(CoreService.class).create();
        // The empty loop drains the queue of started services, so the later getNextStartedService
        // sees only what the removal started.
        while (shadowOf(app).getNextStartedService() != null) {
            // the tasks CoreService starts itself
        }
        try {
            // The package leaves the shadow package manager before the broadcast, as on a device,
            // where PACKAGE_REMOVED follows the removal.
            shadowOf(app.getPackageManager()).deletePackage("com.example.gone");
            broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.gone");
            assertFalse(DownloadManager.getInstance().getAllApps().containsKey("com.example.gone"));
            assertEquals(Arrays.asList("pref.app.remove"), told);
            // No residue database is present, so the removal starts no activity such as the
            // residue dialog.
            assertNull(shadowOf(app).getNextStartedActivity());
            // the installed packages changed: their fingerprint is taken again
            assertEquals(TaskService.ACTION_SET_PACKAGES_MD5, shadowOf(app).getNextStartedService().getAction());

            // the app's own package is ignored
            broadcast(Intent.ACTION_PACKAGE_REMOVED, app.getPackageName());
            // The count stays at 1 because the broadcast for the app's own package produces no
            // observer notification.
            assertEquals(1, told.size());
        } finally {
            // The observer is removed from the singleton even when an assertion fails, so it does
            // not record events in later tests.
            DownloadManager.getInstance().removeObserver(observer);
        }

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store"));
        ShadowLooper.idleMainLooper();
        // The receiver logs the referrer extra under the tag aaaa, and the first entry under that
        // tag is checked.
        assertEquals("Referrer URL: utm_source=store", ShadowLog.getLogsForTag("aaaa").get(0).msg);
    }

    @Test
    public void residueDialogListsTheLeftoverPathsAndCleansThem() {
        // The paths are real files on Robolectric's temporary external storage, so deletion can be
        // checked on disk.
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, "gone/cache");
        dir.mkdirs();
        File other = new File(root, "gone.log");
        // The list holds root/gone, the parent of the created cache folder, and gone.log, which is
        // never created. The message shows them joined by newlines.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(dir.getParent(), other.getPath()));
        Intent intent = new Intent(app, ClearUnInstallDialog.class).putExtra("appname", "Gone").putStringArrayListExtra("path", paths);

        ClearUnInstallDialog dialog = Robolectric.buildActivity(ClearUnInstallDialog.class, intent).setup().get();
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(TextUtils.join("\n", paths), shadowOf(shown).getMessage().toString());
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The whole gone folder, including its cache subfolder, is deleted once the dialog is
        // accepted.
        assertFalse(new File(root, "gone").exists());
        assertTrue(dialog.isFinishing());

        // nothing to list: it closes at once
        assertTrue(Robolectric.buildActivity(ClearUnInstallDialog.class, new Intent(app, ClearUnInstallDialog.class)).setup().get().isFinishing());
    }

    private void broadcast(String action, String pkg) {
        // The package name travels in a package: URI, as in system package broadcasts. Idling the
        // main looper runs the receivers before the caller asserts.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        ShadowLooper.idleMainLooper();
    }
}
