package com.app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ll.lib.appclean.service.CoreService;

/**
 * The background junk scan's schedule: the time the next one is due (kept in the settings) and the
 * alarm that starts CoreService's ACTION_SCAN_DUMP then, with that time; running is set while a
 * scan is under way.
 */
public class ScanState {
    private static final String KEY_TRIGGER_AT = "key_scan_dump_trigger_at";
    public static volatile boolean running;

    public static long getTriggerAt(Context context) {
        return SettingsStore.INSTANCE.getLong(KEY_TRIGGER_AT, 0L);
    }

    public static void setNextScanTime(Context context, long time) {
        SettingsStore.INSTANCE.putLong(KEY_TRIGGER_AT, time);
    }

    /** One alarm at a time: a new schedule replaces the last. */
    public static void schedule(Context context, long time) {
        Intent intent = new Intent(context, CoreService.class).setAction(CoreService.ACTION_SCAN_DUMP)
                .putExtra("key_trigger_at_millis", time);
        PendingIntent pi = PendingIntent.getService(context, CoreService.REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            alarms.set(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }
}
