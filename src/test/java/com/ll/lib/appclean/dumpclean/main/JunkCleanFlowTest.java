/*
 * Runs the junk-clean flow end to end under Robolectric. Files of known sizes are written under
 * external storage and scanned by the screen. The test then unticks groups and reads the size on
 * the clean button. Cleaning only starts an intent for BackgroundDoSomethingService, so the test
 * runs that service by hand before it checks which files remain and the recorded total. The second
 * test starts from the home tab's own scan and follows its link into the same screen, and the
 * clean-tab link test imports find.
 */
package com.ll.lib.appclean.dumpclean.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.core.CacheSizeScanner;
import com.app.core.CleanRecord;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.service.BackgroundDoSomethingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Scan, untick a group, clean: the junk-clean screen deletes exactly the chosen files. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanFlowTest {
    private static final int MB = 1024 * 1024;

    @Test
    public void scanUntickCleanDeletesTheChosenFilesOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 3MB of cache in this app's data folder plus 1MB each of log and temp file make the 5MB
        // label; the 200KB photo is checked to survive.
        File cache = write("Android/data/" + app.getPackageName() + "/cache/c.bin", 3 * MB);
        File log = write("Download/a.log", MB);
        File temp = write("Documents/t.tmp", MB);
        File photo = write("DCIM/Camera/photo.jpg", 200 * 1024);

        SilverActivity screen = Robolectric.buildActivity(SilverActivity.class).setup().get();
        await(() -> content(screen) instanceof CleanFragment);
        TextView button = screen.findViewById(R.id.btn_stop);
        await(() -> "一键清理 5MB".contentEquals(button.getText()));

        await(() -> find(screen.findViewById(R.id.lv), "缓存垃圾") != null);
        // The header checkbox sits in the row that holds the group title, so it is looked up from
        // the title's parent.
        View cacheCheck = ((View) find(screen.findViewById(R.id.lv), "缓存垃圾").getParent()).findViewById(R.id.header_check);
        View otherCheck = ((View) find(screen.findViewById(R.id.lv), "日志、临时文件和空文件夹").getParent()).findViewById(R.id.header_check);
        cacheCheck.performClick();
        otherCheck.performClick();
        assertEquals("一键清理 0B", button.getText().toString());
        // with nothing ticked the button cleans nothing
        button.performClick();
        // Flushes any fragment transaction the click committed, so the content check would see a
        // switch if one happened.
        screen.getSupportFragmentManager().executePendingTransactions();
        assertTrue(content(screen) instanceof CleanFragment);
        assertNull(shadowOf(app).getNextStartedService());
        otherCheck.performClick();
        // Re-ticking only the log and temp group gives 1MB + 1MB = 2MB.
        assertEquals("一键清理 2MB", button.getText().toString());

        button.performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        // The result fragment shows at once; the done fragment replaces it later on the looper.
        assertTrue(content(screen) instanceof CleanResultFragment);
        await(() -> content(screen) instanceof CleanDoneFragment);

        // Deletion happens in the started service and not in the screen, so the files remain until
        // this intent is handled synchronously here.
        Intent clean = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(BackgroundDoSomethingService.class, clean).create().handleIntent().destroy();
        assertTrue(cache.exists());
        assertTrue(photo.exists());
        assertFalse(log.exists());
        assertFalse(temp.exists());
        // The total is the 2MB of the two deleted files, because the 3MB cache group stayed
        // unticked.
        assertEquals(2L * MB, CleanRecord.getCleanTotal(app, 0L));
    }

    @Test
    public void homeTabScansThenTheJunkScreenCleansAndTheTabShowsTheTotal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // all-files access granted
        ShadowEnvironment.addExternalDir("storage");
        // AppOpsManager checks that the package belongs to the uid, so that mapping is set before
        // the mode.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        File cache = write("Android/data/" + app.getPackageName() + "/cache/c.bin", 3 * MB);
        File log = write("Download/a.log", 2 * MB);
        File photo = write("DCIM/Camera/photo.jpg", 200 * 1024);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Fully qualified because this test's package has its own CleanFragment, the one the first
        // test waits for.
        com.ll.lib.appclean.fragment.CleanFragment tab = new com.ll.lib.appclean.fragment.CleanFragment(null, 1);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = tab.requireView();
        TextView button = root.findViewById(R.id.tv_clean_btn);

        // the tab scans by itself once shown, and offers the clean with the size found
        await(() -> Integer.valueOf(1).equals(button.getTag()));
        // 3MB of cache plus 2MB of log shows as a number and a unit in two views.
        assertEquals("5", ((TextView) root.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("MB", ((TextView) root.findViewById(R.id.tv_unit)).getText().toString());

        // the detail link opens the junk-clean screen on the result: untick the log files, clean
        root.findViewById(R.id.tv_scan_status).performClick();
        Intent open = shadowOf(host.get()).getNextStartedActivity();
        // The screen is built from this same intent, so the flag reaches it.
        assertTrue(open.getBooleanExtra(SilverActivity.KEY_SHOW_SCAN_RESULT, false));
        SilverActivity screen = Robolectric.buildActivity(SilverActivity.class, open).setup().get();
        await(() -> find(screen.findViewById(R.id.lv), "日志、临时文件和空文件夹") != null);
        ((View) find(screen.findViewById(R.id.lv), "日志、临时文件和空文件夹").getParent()).findViewById(R.id.header_check).performClick();
        screen.findViewById(R.id.btn_stop).performClick();
        await(() -> content(screen) instanceof CleanDoneFragment);
        Robolectric.buildIntentService(BackgroundDoSomethingService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent().destroy();
        // Only the ticked cache group was cleaned, so the log and the photo remain.
        assertFalse(cache.exists());
        assertTrue(log.exists());
        assertTrue(photo.exists());

        // back on the tab: the clean state and the total; a scan at once only plays the animation
        host.pause().resume();
        assertEquals("手机非常干净", ((TextView) root.findViewById(R.id.tv_tip_no_garbage)).getText().toString());
        // The total is the 3MB cache file deleted above.
        assertEquals("已累计为您清理3MB", ((TextView) root.findViewById(R.id.tv_clean_history)).getText().toString());
        button.performClick();
        assertFalse(CacheSizeScanner.getScanner(app, false).isScanning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds of looper time the tag is 3, and the scanner holds no categories
        // because no scan ran.
        assertEquals(Integer.valueOf(3), button.getTag());
        assertNull(CacheSizeScanner.getScanner(app, false).getCategories());
    }

    /**
     * The fragment now in the content container, or null before one is added.
     */
    static Fragment content(SilverActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** The text view that shows this text, under root. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the scan thread and the screen got there. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The 15-second deadline is wall-clock time. Each round advances the main looper by 200 ms
        // and sleeps 10 ms so the scan thread can run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }

    public static File write(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates missing parent folders, then writes size zero bytes, which replaces any earlier
        // content.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
