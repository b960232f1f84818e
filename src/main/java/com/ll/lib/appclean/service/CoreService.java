/*
 * Runs the periodic background junk scan and the resident cleaning notification from one
 * long-lived service. The scan cycle is driven by intents the service sends to itself.
 * ACTION_UPDATE_SCAN_TIME stores the next trigger time, schedules it through ScanState and clears
 * ScanState.running. An ACTION_SCAN_DUMP whose trigger time matches the stored one sets running
 * and runs scanDump on a ThreadUtils worker, and scanDump ends by sending ACTION_UPDATE_SCAN_TIME
 * again. CleanNoticePresenter drives the notification through the CleanNoticeView methods here,
 * all on one id, and ACTION_RESIDENT_VIEW intents stop or resume it. Receivers registered in
 * onCreate keep battery readings in static fields and forward screen events to an optional
 * listener.
 */
package com.ll.lib.appclean.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.core.AppContext;
import com.app.core.CacheSizeScanner;
import com.app.core.CleanCallback;
import com.app.core.CleanNoticePresenter;
import com.app.core.CleanNoticeView;
import com.app.core.CleanSettings;
import com.app.core.DbHelper;
import com.app.core.NotificationHelper;
import com.app.core.NotificationHelper2;
import com.app.core.ScanState;
import com.app.core.SizeFormatter2;
import com.app.core.ThreadUtils;
import com.ll.lib.appclean.utils.AppIOUReceiver;

/**
 * Sticky service that starts TaskService work and registers its receivers on creation. It runs
 * dump scans only when an alarm's trigger time matches the stored one; at its end a found size
 * over the threshold is told in a notification (when the user allows it), and the next scan is
 * scheduled.
 */
public class CoreService extends Service implements CleanNoticeView {

    public static final String TAG = "CoreService";

    public static final String NOTIFICATION_INFO = "notification_info";

    public static final String EXTRA_PACKAGE_NAME = "package";

    public static final String EXTRA_ACTION_TYPE = "action_type";

    public static final String EXTRA_MEMORY_PERCENT = "memory_percent";

    public static final String EXTRA_RUBBISH_SIZE = "rubbish_size";

    /**
     * Sent for a due scan with the time it was scheduled for in the "key_trigger_at_millis" extra;
     * onStartCommand ignores it unless that time equals the stored trigger time and no scan is
     * running.
     */
    public static final String ACTION_SCAN_DUMP = "action_scan_dump";

    public static final int REQUEST_CODE = 666;

    public static final String ACTION_REGISTER_SCREEN_ON_LISTENER = "action_register_screen_on_listener";

    public static final String ACTION_UNREGISTER_SCREEN_ON_LISTENER = "action_unregister_screen_on_listener";

    public static final String ACTION_REGISTER_HOME_CLICK_LISTENER = "action_register_home_click_listener";

    public static final String ACTION_UNREGISTER_HOME_CLICK_LISTENER = "action_unregister_home_click_listener";

    public static final String ACTION_UPDATE_SCAN_TIME = "action_update_scan_time";

    public static final String ACTION_WAKE_USBHELPER = "action.wake.usbhelper";

    public static final String ACTION_RESIDENT_VIEW = "resident_view";

    /**
     * startForeground and NotificationManager.notify share this id, so update replaces the
     * foreground notification in place.
     */
    private static final int RESIDENT_NOTIFICATION_ID = 1;

    /** The resident notification, shown through this service (CleanNoticeView). */
    private CleanNoticePresenter noticePresenter;

    private ScreenStateListener screenListener;

    private Handler handler;

    private AutoResidentReceiver autoResidentReceiver;

    private BatteryReceiver batteryReceiver;

    private AppIOUReceiver appBroadcastReceiver;

    private ScreenStateReceiver screenStateReceiver;

    /**
     * Values of EXTRA_ACTION_TYPE; in this file TYPE_TWO stops the resident notification and any
     * other value resumes it.
     */
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_SEVEN = 7;

    /**
     * -1 means no battery broadcast has been received yet; registerReceiver and onDestroy reset
     * batteryLevel to it.
     */
    public static Integer batteryLevel = -1;
    public static int batteryVoltage = -1;
    public static double batteryTemperature = -1d;

    public class AutoResidentReceiver extends BroadcastReceiver {
        public static final String ACTION_NEED_UPDATE = "com.2345.2345marketneedupdate.fromapplication";
        public static final String ACTION_NEW_APP_ADDED = "com.2345.newappadded";

        /**
         * Registered for both system broadcasts and in-app local broadcasts in registerReceiver.
         */
        public final String[] residentActions = {Intent.ACTION_UMS_CONNECTED,
                Intent.ACTION_UMS_DISCONNECTED, ACTION_NEW_APP_ADDED, ACTION_NEED_UPDATE};

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

        }
    }

    public class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Missing extras read as 0; EXTRA_TEMPERATURE is in tenths of a degree Celsius, so
                // 312 becomes 31.2.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                batteryLevel = Integer.valueOf(level);
                batteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) * 0.1d;
            }
        }
    }

    public class ScreenStateReceiver extends BroadcastReceiver {

        private ScreenStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Each event reaches the listener only when one is set; with none, the event is
            // dropped.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (getScreenListener(CoreService.this) != null)
                    getScreenListener(CoreService.this).onScreenOn();

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (getScreenListener(CoreService.this) != null)
                    getScreenListener(CoreService.this).onScreenOff();

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (getScreenListener(CoreService.this) != null)
                    getScreenListener(CoreService.this).onUserPresent();

            }

        }
    }

    /**
     * Receives the screen events ScreenStateReceiver picks up; getScreenListener returns the one a
     * service holds.
     */
    public static interface ScreenStateListener {
        public void onUserPresent();

        public void onScreenOn();

        public void onScreenOff();
    }

    /**
     * Builds a resident-view intent of type TYPE_FOUR, which is not TYPE_TWO, so onStartCommand
     * resumes the notification. Example: buildIntent(63) carries memory_percent 63 and action_type
     * 4.
     */
    public static Intent buildIntent(int memoryPercent) {
        Intent intent = new Intent(AppContext.getContext(), CoreService.class);
        intent.setAction(ACTION_RESIDENT_VIEW);
        intent.putExtra(EXTRA_ACTION_TYPE, TYPE_FOUR);
        intent.putExtra(EXTRA_MEMORY_PERCENT, memoryPercent);
        return intent;
    }

    /**
     * Registers four receivers on this service; each is kept in a field so onDestroy can
     * unregister it.
     */
    private void registerReceiver() {

        final IntentFilter filter = new IntentFilter();

        autoResidentReceiver = new AutoResidentReceiver();
        for (int i = 0; i < autoResidentReceiver.residentActions.length; i++) {
            filter.addAction(autoResidentReceiver.residentActions[i]);
        }

        Context mContext=CoreService.this;

        // Other apps send some of these actions: Android 14 asks such receivers to say so.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(autoResidentReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(autoResidentReceiver, filter);
        }
        // The same receiver and filter also go to LocalBroadcastManager, so local broadcasts of
        // these actions reach it; onDestroy unregisters it from both.
        final LocalBroadcastManager lbManager = LocalBroadcastManager.getInstance(mContext);
        lbManager.registerReceiver(autoResidentReceiver, filter);

        final IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the latest battery
        // state without waiting for a change.
        mContext.registerReceiver(this.batteryReceiver, batteryFilter);
        batteryLevel = -1;

        appBroadcastReceiver = new AppIOUReceiver();
        final IntentFilter uninstallFilter = new IntentFilter();
        uninstallFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // From Android 8 on installs reach no manifest receiver either: the store takes them here.
        uninstallFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        uninstallFilter.addDataScheme("package");
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to
        // match them.
        mContext.registerReceiver(appBroadcastReceiver, uninstallFilter);

        // Screen on and off broadcasts reach only receivers registered at runtime, not ones
        // declared in the manifest, so this receiver lives with the service.
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenStateReceiver = new ScreenStateReceiver();
        mContext.registerReceiver(screenStateReceiver, screenStateFilter);

    }

    /**
     * startForeground needs a notification, so a null one is ignored and the service stays in the
     * background.
     */
    private void showForeground(int id, Notification notification) {
        if (notification == null)
            return;
        startForeground(id, notification);
    }

    private void startUpdateTask() {
        Intent intent = new Intent(AppContext.getContext(), TaskService.class);
        intent.setAction(TaskService.ACTION_UPDATE);
        startService(intent);
    }

    /**
     * Any Throwable from starting TaskService is printed, so onCreate goes on to its next steps.
     */
    private void startActionTask() {
        try {
            Intent intent = new Intent(this, TaskService.class);
            intent.setAction(TaskService.ACTION_ACTON);
            startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks TaskService to compute and store the combined MD5 of the cached packages.
     */
    private void startPackageMd5Task() {
        Intent intent = new Intent(this, TaskService.class);
        intent.setAction(TaskService.ACTION_SET_PACKAGES_MD5);
        startService(intent);
    }

    private void clearScreenListener() {
        screenListener = null;
    }

    public static ScreenStateListener getScreenListener(CoreService coreService) {
        return coreService.screenListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the main thread in onCreate, so it posts there; onDestroy removes whatever it
        // still holds.
        handler = new Handler();
        // Channels are created before any notification can be posted, since on Android 8 and later
        // a notification on a missing channel is not shown.
        NotificationHelper2.createChannels(this);
        startUpdateTask();
        registerReceiver();
        noticePresenter = new CleanNoticePresenter(this);
        noticePresenter.start();
        startActionTask();
        startPackageMd5Task();
        // No scan due yet (first start, or its alarm was lost): schedule one.
        if (ScanState.getTriggerAt(this) < System.currentTimeMillis()) {
            startService(new Intent(this, CoreService.class).setAction(ACTION_UPDATE_SCAN_TIME));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY lets the system restart the service after it is killed and call this method
        // with a null intent, which does nothing here.
        if (intent != null) {
            if (firstStart)
                firstStart = false;

            String action = intent.getAction();
            if (ACTION_SCAN_DUMP.equals(action)) {
                // ScanState.running keeps scans from overlapping; it is set here and cleared only
                // by ACTION_UPDATE_SCAN_TIME.
                if (!ScanState.running) {
                    // A missing extra reads as 0. Every reschedule overwrites the stored time, so
                    // an alarm left from an earlier schedule carries an older time, fails the
                    // match and is dropped.
                    long triggerAt = intent.getLongExtra("key_trigger_at_millis", 0);


                    long scheduledAt = ScanState.getTriggerAt(this);

                    if (triggerAt == scheduledAt) {
                        ScanState.running = true;
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                scanDump();
                            }
                        });
                    }
                }

            } else if (ACTION_RESIDENT_VIEW.equals(action)) {
                // 2: switched on or off; 1: another skin; 4 (a boost's memory in use): shown again
                if (intent.getIntExtra(EXTRA_ACTION_TYPE, 0) == TYPE_TWO) {
                    noticePresenter.stop();
                } else {
                    noticePresenter.resume();
                }
            } else if (ACTION_REGISTER_SCREEN_ON_LISTENER.equals(action)) {
            } else if (ACTION_UNREGISTER_SCREEN_ON_LISTENER.equals(action)) {
                clearScreenListener();
            } else if (ACTION_REGISTER_HOME_CLICK_LISTENER.equals(action)) {
            } else if (ACTION_UNREGISTER_HOME_CLICK_LISTENER.equals(action)) {
            } else if (ACTION_UPDATE_SCAN_TIME.equals(action)) {
                // The interval falls back to 24 hours when the setting is 0 or negative. Example:
                // 6 hours gives now + 1000 × 60 × 60 × 6 = now + 21,600,000 ms, and the 1000L
                // keeps the product in long arithmetic.
                int hours = CleanSettings.getCleanInBgIntervalHours();
                if (hours <= 0) {
                    hours = 24;
                }
                long newTime = System.currentTimeMillis() + 1000L * 60 * 60 * hours;
                // running is cleared only after the next time is stored and scheduled, so the next
                // matching alarm can start a scan.
                ScanState.setNextScanTime(this, newTime);
                ScanState.schedule(this, newTime);
                ScanState.running = false;
            }
        }
        return START_STICKY;
    }


    /**
     * Runs on the ThreadUtils worker posted from onStartCommand, not on the main thread. The scan
     * is the home tab's one (its result shows there); while the user runs it, it is left alone.
     */
    public void scanDump() {
        // The scan uses the database from DbHelper, passed to the scanner's init.
        DbHelper help = new DbHelper();
        SQLiteDatabase reader = help.getDatabase();
        final CacheSizeScanner scanner = CacheSizeScanner.getScanner(this, true);
        // While the scanner is already busy, no second scan starts; the next one is scheduled
        // instead, which also clears ScanState.running.
        if (scanner.isScanning()) {
            scheduleNextScan();
            return;
        }
        scanner.init(reader);
        scanner.setListener(new CleanCallback() {
            @Override
            public void onScanStatusChanged(int status) {
                // Only STATUS_DONE finishes the background scan; other statuses are passed over.
                if (status != CacheSizeScanner.STATUS_DONE) {
                    return;
                }
                long size = scanner.getTotalSize();
                // The found-size notification needs the user setting on and a total strictly above
                // the threshold in bytes; the next scan is scheduled either way.
                if (CleanSettings.isEnableCleanNotification() && size > CleanSettings.getCleanNotifyMinSizeBytes()) {
                    NotificationHelper.getInstance().showFoundSize(SizeFormatter2.format(size));
                }
                scheduleNextScan();
            }
        });
        scanner.setScanning(true);

    }

    private void scheduleNextScan() {
        startService(new Intent(this, CoreService.class).setAction(ACTION_UPDATE_SCAN_TIME));
    }

    private boolean firstStart = true;

    /**
     * The presenter's notification becomes this service's foreground notification.
     */
    @Override
    public void show(Notification notification) {
        showForeground(RESIDENT_NOTIFICATION_ID, notification);
    }

    /**
     * Reposting under the resident id replaces the shown notification without another
     * startForeground call.
     */
    @Override
    public void update(Notification notification) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(RESIDENT_NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void updateText(Notification notification) {
        update(notification);
    }

    @Override
    public void updateCount(Notification notification) {
        update(notification);
    }

    /**
     * Leaves foreground state and removes the resident notification too.
     */
    @Override
    public void hide() {
        stopForeground(true);
    }

    /**
     * The service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        // Each receiver is unregistered from wherever registerReceiver put it; the null checks
        // cover receivers that were never created.
        if (autoResidentReceiver != null) {
            unregisterReceiver(autoResidentReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(autoResidentReceiver);
        }
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        if (appBroadcastReceiver != null) {
            unregisterReceiver(appBroadcastReceiver);
        }
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
        batteryLevel = -1;
    }
}
