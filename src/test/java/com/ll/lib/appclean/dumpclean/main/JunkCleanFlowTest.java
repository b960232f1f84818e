package com.ll.lib.appclean.dumpclean.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

/** Scan, untick a group, clean: the junk-clean screen deletes exactly the chosen files. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanFlowTest {
    private static final int MB = 1024 * 1024;

    @Test
    public void scanUntickCleanDeletesTheChosenFilesOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cache = write("Android/data/" + app.getPackageName() + "/cache/c.bin", 3 * MB);
        File log = write("Download/a.log", MB);
        File temp = write("Documents/t.tmp", MB);
        File photo = write("DCIM/Camera/photo.jpg", 200 * 1024);

        SilverActivity screen = Robolectric.buildActivity(SilverActivity.class).setup().get();
        await(() -> content(screen) instanceof CleanFragment);
        TextView button = screen.findViewById(R.id.btn_stop);
        await(() -> "一键清理 5MB".contentEquals(button.getText()));

        await(() -> find(screen.findViewById(R.id.lv), "缓存垃圾") != null);
        ((View) find(screen.findViewById(R.id.lv), "缓存垃圾").getParent()).findViewById(R.id.header_check).performClick();
        assertEquals("一键清理 2MB", button.getText().toString());

        button.performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        assertTrue(content(screen) instanceof CleanResultFragment);
        await(() -> content(screen) instanceof CleanDoneFragment);

        Intent clean = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(BackgroundDoSomethingService.class, clean).create().handleIntent().destroy();
        assertTrue(cache.exists());
        assertTrue(photo.exists());
        assertFalse(log.exists());
        assertFalse(temp.exists());
        assertEquals(2L * MB, CleanRecord.getCleanTotal(app, 0L));
    }

    static Fragment content(SilverActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** The text view that shows this text, under root. */
    static TextView find(View root, String text) {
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
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }

    static File write(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
