/*
 * Drives the deep-clean checklist screen under Robolectric. The screen starts with a score extra
 * of 90 and a stored scan size. Tasks are then completed by turning the shadow notification
 * setting on and by recording clean times. After each change the activity is paused and resumed
 * and the main looper runs for a second, so the screen shows the new state before the score and
 * task rows are read.
 */
package com.ll.lib.appclean.deepclean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.app.core.CleanRecord;
import com.app.core.CleanSettings;
import com.ll.lib.appclean.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The deep-clean checklist: each task done lifts the score, up to 100 with nothing left. */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanTest {
    @Test
    public void eachTaskDoneRaisesTheScoreToAHundred() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications start off, so the notification task is still undone when the first score
        // is shown.
        shadowOf(notifications).setNotificationsEnabled(false);
        // 400 × 1024 × 1024 bytes is what the rubbish row shows as 400MB.
        CleanRecord.saveScanSize(app, 400L * 1024 * 1024);

        Intent intent = new Intent(app, DeepCleanActivity.class).putExtra(DeepCleanActivity.EXTRA_SCORE, 90);
        ActivityController<DeepCleanActivity> controller = Robolectric.buildActivity(DeepCleanActivity.class, intent).setup();
        DeepCleanActivity screen = controller.get();
        assertEquals("90", text(screen, R.id.tv_percent_number));
        assertEquals("上次清理出 400MB 垃圾，建议再次清理", text(screen, R.id.tv_clean_rubbish_desc));

        screen.findViewById(R.id.tv_set_notification).performClick();
        // The button only opens the system app-notification settings; turning notifications on is
        // done through the shadow below.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(notifications).setNotificationsEnabled(true);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Turning notifications on moved the score from 90 to 93.
        assertEquals("93", text(screen, R.id.tv_percent_number));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_set_notification_finish).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_set_notification).getVisibility());

        // With notifications already on, these two records take the score from 93 to 100 and hide
        // the need-clean group.
        CleanSettings.recordCleanFinishTime();
        CleanSettings.recordWechatCleanTime();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("100", text(screen, R.id.tv_percent_number));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_need_clean).getVisibility());
    }

    /**
     * Casts the found view to TextView, so an id that names another view type fails with
     * ClassCastException.
     */
    private static String text(DeepCleanActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
