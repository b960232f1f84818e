/*
 * Tests the foreground notification that CoreService posts on creation, and
 * NotificationSettingsActivity, which controls it. The notification's RemoteViews are inflated
 * into a FrameLayout so its texts, colours and click targets can be checked. Changes made on the
 * settings screen reach the service as started intents. The test pulls the last of these with
 * residentView, hands it to the service by hand and then reads the shadow's foreground state.
 * drain empties the started-service queue first, so only the intents sent by the switch and skin
 * taps are seen.
 */
package com.ll.lib.appclean.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.notifyclean.AccelerateActivity;
import com.ll.lib.appclean.service.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

/** The resident notification CoreService shows, and its settings screen (switch and skin). */
@RunWith(RobolectricTestRunner.class)
public class ResidentNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void residentNotificationPostedSwitchedOffAndOnAndReskinned() {
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
        ShadowService shadow = shadowOf(service.get());
        // Creating the service is enough to put it in the foreground with this notification.
        Notification resident = shadow.getLastForegroundNotification();
        assertEquals("resident", resident.getChannelId());
        assertTrue((resident.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View shown = resident.contentView.apply(app, new FrameLayout(app));
        // The score text is one or more digits followed by a fixed suffix character.
        assertTrue(((TextView) shown.findViewById(R.id.tv_resident_score)).getText().toString().matches("\\d+分"));

        // its speed-up icon opens the boost in its notification form, its settings icon the settings screen
        shown.findViewById(R.id.iv_resident_speed).performClick();
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(AccelerateActivity.class.getName(), boost.getComponent().getClassName());
        // The boost opens with the notification type rather than the default.
        assertEquals(AccelerateActivity.TYPE_NOTIFY, boost.getIntExtra(AccelerateActivity.KEY_CLEAN_TYPE, -1));
        shown.findViewById(R.id.iv_resident_setting).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationSettingsActivity.class.getName(), opened.getComponent().getClassName());
        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class, opened).setup().get();
        // A fresh start shows the first skin.
        assertEquals(app.getString(R.string.notification_skin_1), text(settings, R.id.skin_style));

        // switched off: the notification goes
        drain();
        settings.findViewById(R.id.notification_switch_container).performClick();
        // With the notification off, the skin choice is disabled.
        assertTrue(!settings.findViewById(R.id.notification_skin_container).isEnabled());
        // Turning the switch off sends type 2; passing that to the service stops the foreground
        // and removes the notification.
        service.withIntent(residentView(2)).startCommand(0, 2);
        assertTrue(shadow.isForegroundStopped());
        assertTrue(shadow.getNotificationShouldRemoved());

        // on again, with the light skin: shown in its colours
        settings.findViewById(R.id.notification_switch_container).performClick();
        // Turning the switch on also sends type 2, and the service posts the notification again.
        service.withIntent(residentView(2)).startCommand(0, 3);
        assertNotNull(shadow.getLastForegroundNotification());
        settings.findViewById(R.id.notification_skin_container).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 is the third skin; choosing it shows a success toast and the new skin name.
        picker.getListView().performItemClick(null, 2, 2);
        assertEquals(app.getString(R.string.notification_setting_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.notification_skin_3), text(settings, R.id.skin_style));
        // A skin change sends type 1, and the rebuilt notification draws the score in black.
        service.withIntent(residentView(1)).startCommand(0, 4);
        resident = shadow.getLastForegroundNotification();
        shown = resident.contentView.apply(app, new FrameLayout(app));
        assertEquals(Color.BLACK, ((TextView) shown.findViewById(R.id.tv_resident_score)).getCurrentTextColor());
    }

    /** What the settings screen sent to the service: the last of them. */
    private Intent residentView(int type) {
        Intent sent = null;
        // Consumes every queued start and keeps only the last, so earlier intents do not count.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            sent = i;
        }
        assertNotNull(sent);
        assertEquals(CoreService.ACTION_RESIDENT_VIEW, sent.getAction());
        // A missing type extra reads as 0 and fails this check.
        assertEquals(type, sent.getIntExtra(CoreService.EXTRA_ACTION_TYPE, 0));
        return sent;
    }

    private void drain() {
        // Each pass takes one queued start; idling may queue more, and the loop takes those too.
        while (shadowOf(app).getNextStartedService() != null) {
            ShadowLooper.idleMainLooper();
        }
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static String text(NotificationSettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
