/*
 * Runs the boost screen in its notify type. launch builds the intent and the test starts the
 * activity from it. The test then waits for the tips view and checks the result text, the memory
 * percent sent to CoreService and the checklist started from the tip.
 */
package com.ll.lib.appclean.notifyclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.core.RamAppItem;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.deepclean.DeepCleanActivity;
import com.ll.lib.appclean.service.CoreService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The full-screen boost: start text by type, result, memory use to CoreService, tip to the checklist. */
@RunWith(RobolectricTestRunner.class)
public class AccelerateTest {
    @Test
    public void notifyLaunchRunsTheBoostAndItsTipOpensTheChecklist() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RamAppItem.lastBoostTime = System.currentTimeMillis();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 4 GiB total with 1 GiB free is 3/4 in use, which reaches CoreService as 75.
        info.totalMem = 4L << 30;
        info.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // launch starts the activity through the application, so the intent is taken from its
        // shadow and used to build the activity with the notify type.
        AccelerateActivity.launch(app, AccelerateActivity.TYPE_NOTIFY);
        Intent launch = shadowOf(app).getNextStartedActivity();
        AccelerateActivity screen = Robolectric.buildActivity(AccelerateActivity.class, launch).setup().get();
        TextView result = screen.findViewById(R.id.accelerate_result);
        assertEquals("正在清理通知栏和内存…", result.getText().toString());

        // Polls for up to 15 seconds of wall-clock time, advancing the looper by 200 ms per round,
        // until the tips view shows.
        long end = System.currentTimeMillis() + 15000;
        while (screen.findViewById(R.id.other_tips).getVisibility() != View.VISIBLE) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
        assertEquals("手机已经很快了", result.getText().toString());
        Intent memory = shadowOf(app).getNextStartedService();
        // Skips other started services until it reaches the CoreService one.
        while (!CoreService.class.getName().equals(memory.getComponent().getClassName())) {
            memory = shadowOf(app).getNextStartedService();
        }
        assertEquals(75, memory.getIntExtra(CoreService.EXTRA_MEMORY_PERCENT, -1));

        screen.findViewById(R.id.other_tips).performClick();
        // The tip starts the checklist for a result with request code 5 and finishes this screen.
        ShadowActivity.IntentForResult tip = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DeepCleanActivity.class.getName(), tip.intent.getComponent().getClassName());
        assertEquals(5, tip.requestCode);
        assertTrue(screen.isFinishing());
    }
}
