/*
 * Exercises CoreService's scheduled junk scan through Robolectric's alarm, notification and
 * service shadows. A scan-time request makes the service set an alarm. The test pulls that alarm's
 * intent, hands it back to the same service controller, waits for CacheSizeScanner and then checks
 * the clean notification and where a tap on it leads. Other checks: a stale trigger time is
 * refused, the notification switch keeps the result silent, and a package task stores a
 * 32-character fingerprint after a delay. Setup writes 2 KB of junk and resets the process-wide
 * scanner, scan flag and notification helper, so each test starts as a fresh process would.
 */
package com.ll.lib.appclean.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.app.core.AdSlot2;
import com.app.core.CacheSizeScanner;
import com.app.core.CleanSettings;
import com.app.core.NotificationHelper;
import com.app.core.ScanState;
import com.app.core.SettingsStore;
import com.ll.lib.appclean.dumpclean.main.SilverActivity;
import com.ll.lib.appclean.notifyclean.NotificationHandleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** CoreService's background junk scan on its alarm, and the package task it starts. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundScanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<CoreService> service;

    @Before
    public void setUp() throws Exception {
        // A 2048-byte log file in Download is the junk that each scan finds.
        File junk = new File(Environment.getExternalStorageDirectory(), "Download/app.log");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2048]);
        }
        CleanSettings.setCleanNotifyMinSize(0);
        // one scanner, helper and schedule flag per process: as a fresh start finds them
        CacheSizeScanner.getScanner(app, false).clear();
        ScanState.running = false;
        // The helper's cached instance is cleared by reflection, so the next use builds a new one.
        Field helper = NotificationHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        // The service is only created here; each test sends its own start commands through
        // deliver.
        service = Robolectric.buildService(CoreService.class).create();
    }

    @Test
    public void scheduledScanRunsTellsTheJunkFoundAndSchedulesTheNext() {
        // nothing was due: the service asks for a schedule, one alarm a day (the default interval)
        deliver(startedService(CoreService.ACTION_UPDATE_SCAN_TIME));
        long due = ScanState.getTriggerAt(app);
        // The trigger time must be within one minute of now plus 24 hours.
        assertEquals(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(24), due, 60_000);
        // The alarm must be due exactly at the stored trigger time and must start the scan action.
        Intent alarm = firedAlarm(due);

        deliver(alarm);
        // The scan counts as done once it has categories; the notification is awaited separately
        // after that.
        await(() -> CacheSizeScanner.getScanner(app, false).getCategories() != null);
        await(() -> notification(NotificationHelper.CANCEL_ID_CLEAN) != null);
        Notification found = notification(NotificationHelper.CANCEL_ID_CLEAN);
        assertEquals("normal", found.getChannelId());
        // The total equals the 2048 bytes of the one junk file.
        assertEquals(2048, CacheSizeScanner.getScanner(app, false).getTotalSize());
        // a tap opens the junk clean and takes the notification away
        Intent tap = shadowOf(found.contentIntent).getSavedIntent();
        // The notification's content intent goes to NotificationHandleService, which opens the
        // junk clean marked as coming from the notification and cancels the notification.
        Robolectric.buildService(NotificationHandleService.class, tap).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SilverActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(SilverActivity.FROM_NOTIFY, opened.getIntExtra("from", -1));
        assertNull(notification(NotificationHelper.CANCEL_ID_CLEAN));

        // at its end the scan asks for the next one
        deliver(startedService(CoreService.ACTION_UPDATE_SCAN_TIME));
        assertFalse(ScanState.running);
        // A fresh alarm is set at the new trigger time.
        firedAlarm(ScanState.getTriggerAt(app));
    }

    @Test
    public void staleAlarmRunsNothingAndTheSwitchKeepsTheNotificationAway() {
        CleanSettings.setEnableCleanNotification(false);
        // Six hours replaces the daily default, and the due time follows it.
        CleanSettings.setCleanInBgIntervalHours(6);
        deliver(startedService(CoreService.ACTION_UPDATE_SCAN_TIME));
        long due = ScanState.getTriggerAt(app);
        assertEquals(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(6), due, 60_000);

        // A scan intent whose trigger time is one millisecond off the stored one counts as stale,
        // so no scan starts.
        deliver(new Intent(app, CoreService.class).setAction(CoreService.ACTION_SCAN_DUMP)
                .putExtra("key_trigger_at_millis", due - 1));
        assertFalse(ScanState.running);

        // The alarm's own intent carries the stored time, so the scan runs.
        deliver(firedAlarm(due));
        assertTrue(ScanState.running);
        await(() -> CacheSizeScanner.getScanner(app, false).getCategories() != null);
        // Idling lets any pending post run first, so the missing notification comes from the
        // switch being off and not from timing.
        ShadowLooper.idleMainLooper();
        assertNull(notification(NotificationHelper.CANCEL_ID_CLEAN));
    }

    @Test
    public void packageTaskStoresTheInstalledPackagesFingerprint() {
        // The slot id is swapped for the task and restored in finally, so a failure does not leak
        // it into other tests.
        String slot = AdSlot2.slotId;
        AdSlot2.slotId = "local-app-id";
        try {
            runPackageTask();
        } finally {
            AdSlot2.slotId = slot;
        }
    }

    private void runPackageTask() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        // The task start is picked out from the services already started; it must target
        // TaskService.
        Intent md5 = startedService(TaskService.ACTION_SET_PACKAGES_MD5);
        assertEquals(TaskService.class.getName(), md5.getComponent().getClassName());
        ServiceController<TaskService> task = Robolectric.buildService(TaskService.class, md5).create().startCommand(0, 1);
        // Nothing is stored right away; the work runs from the main looper, which the test then
        // advances by two seconds.
        assertEquals("", SettingsStore.INSTANCE.getString("softmd5", ""));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // 32 characters is the length of an MD5 digest in hex, and the task stops itself
        // afterwards.
        assertEquals(32, SettingsStore.INSTANCE.getString("softmd5", "").length());
        assertTrue(shadowOf(task.get()).isStoppedBySelf());
    }

    private void deliver(Intent intent) {
        // The same controller is reused, so every command reaches the one created service.
        service.withIntent(intent).startCommand(0, 1);
    }

    private Intent startedService(String action) {
        Intent intent;
        // Each start that is looked at comes off the queue, including starts of other actions, so
        // later calls see only newer starts.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + action);
    }

    /** The one alarm set, at the due time; what it starts when it goes off. */
    private Intent firedAlarm(long due) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(due, alarm.getTriggerAtMs());
        // The pending intent's saved intent is what the alarm would start when it goes off.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CoreService.ACTION_SCAN_DUMP, fired.getAction());
        return fired;
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    private static void await(BooleanSupplier done) {
        // Gives background work up to 20 seconds, idling the main looper and sleeping 20 ms
        // between checks; the condition is tested first, so a finished state returns at once.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
