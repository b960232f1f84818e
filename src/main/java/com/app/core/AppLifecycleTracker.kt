package com.app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ll.tools.ui.home.MainActivity
import com.ll.tools.ui.splash.SplashActivity
import java.lang.ref.WeakReference

/**
 * [Application.ActivityLifecycleCallbacks] that keeps app-wide activity state:
 *  1. Keeps the activity stack in [ActivityStack] and reports resumes/stops to [ActivityTracker].
 *  2. Detects hot starts and shows [SplashActivity] again after a long background.
 *  3. Counts started activities and measures how long the app stayed in the background.
 */
class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {

    //  Companion  (static-like shared state)

    companion object {
        /**
         * Cleared when the count of started activities drops to zero.
         */
        var sessionActive: Boolean = false

        /**
         * Started minus stopped activities; zero means the app is in the background.
         */
        private var activityCount: Int = 0

        var isBaseScreen: Boolean = false

        /**
         * Milliseconds spent in the background before the latest start from zero activities; 0
         * when no stop time was recorded.
         */
        private var backgroundDuration: Long = 0

        var currentActivityName: String? = null

        var isColdLaunch: Boolean = true

        /** Set by the splash of a cold start while it runs; cleared when it closes, so later starts count as hot. */
        fun setTracking(coldLaunch: Boolean) {
            isColdLaunch = coldLaunch
        }

        val sessionGate: AnalyticsReporter = AnalyticsReporter()

        fun isCurrentActivity(activity: Activity?): Boolean {
            // Matches by class name, so any instance of the current activity's class counts.
            return activity != null
                    && activity.localClassName == currentActivityName
        }

        /**
         * Uses <= so a count that dropped below zero still reads as empty.
         */
        fun hasNoActivities(): Boolean = activityCount <= 0

        /**
         * Finishes [splash] if it is still a running [SplashActivity]. After more than
         * 10 seconds in the background the stack is replaced with [MainActivity] instead.
         */
        fun closeSplashOnMain(splash: Activity) {
            postToMainSafely {
                launchWhenSafe(MainActivity::class.java) {
                    if (!splash.isFinishing && splash.javaClass == SplashActivity::class.java) {
                        splash.finish()
                        ActivityStack.remove(splash)
                    }
                }
            }
        }

        private fun launchWhenSafe(mainActivityClass: Class<MainActivity>, doLaunch: () -> Unit) {
            val top = ActivityStack.top()
            // Runs doLaunch directly unless the app stayed in the background over 10 s (e.g. 10001
            // ms) and something other than MainActivity is on top.
            if (top?.javaClass == MainActivity::class.java
                || backgroundDuration == 0L
                || backgroundDuration <= 10000
            ) {
                doLaunch()
            } else {
                // After a long background the stack switches to MainActivity, which is then opened
                // tagged from=hot, and whatever is on top is finished.
                ActivityStack.replaceWith(mainActivityClass) {
                    postToMainSafely {
                        Router.getInstance()
                            .build("/main/MainActivity")
                            .withString("from", "hot")
                            .navigation()
                        val cur = ActivityStack.top()
                        if (cur != null && !cur.isFinishing && !cur.isDestroyed) {
                            cur.finish()
                        }
                    }
                }
            }
        }
    }


    private var needsRestore: Boolean = false

    var currentActivityRef: WeakReference<Activity>? = null

    /** Unix-millisecond timestamp set when the last foreground activity stops. */
    private var backgroundStartTime: Long = 0L

    /**
     * Called when the first base activity starts. Shows the splash screen again when
     * the app stayed in the background for at least 15 seconds, except on a cold launch.
     */
    private fun handleHotStart() {
        if (AppPrefs.getBoolean(PrefKeys.showSplashKey(), false)) {
            AppViewModelHolder.get().refreshState(true)
        }
        // Cold launches never show the splash again, whatever the background time.
        if (isColdLaunch) {
            return
        }
        // Example: stopped at t=0 and started again at t=15000 ms gives 15000, which shows the
        // splash again.
        if (backgroundDuration >= 15_000L) {
            postToMainSafely {
                Router.getInstance()
                    .build("/main/SplashActivity")
                    .withBoolean("HotSplash", true)
                    .withBoolean("isSelf", false)
                    .withTransition(0, 0)
                    .navigation()
            }
        }
    }

    //  ActivityLifecycleCallbacks implementation

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityStack.push(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityStack.remove(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityPaused(activity: Activity) {
        // Only clear the name this activity set, so a newer resumed activity's name survives.
        if (currentActivityName == activity.localClassName) {
            currentActivityName = null
        }
    }

    override fun onActivityResumed(activity: Activity) {
        ActivityTracker.trackResumed(activity)
        currentActivityName = activity.localClassName
        isBaseScreen = !(activity is SplashActivity) && (
                activity is com.zt.base.ui.base.BaseActivity
                        || activity is com.bytedance.sdk.d.WifiBaseActivity
                        || activity is com.ll.lib.appclean.base.BaseActivity)
    }

    override fun onActivityStarted(activity: Activity) {
        val isBase = activity is com.zt.base.ui.base.BaseActivity
                || activity is com.bytedance.sdk.d.WifiBaseActivity
                || activity is com.ll.lib.appclean.base.BaseActivity
        isBaseScreen = !(activity is SplashActivity) && isBase

        needsRestore = false

        // Only the first start from zero activities, and only for a base activity, measures the
        // background and runs hot-start handling.
        if (activityCount == 0 && isBase) {
            if (backgroundStartTime != 0L) {
                backgroundDuration = System.currentTimeMillis() - backgroundStartTime
                // Reset so a later start without a new stop measures 0 instead of a stale
                // interval.
                backgroundStartTime = 0L
            } else {
                backgroundDuration = 0L
            }
            handleHotStart()
        }

        // Incremented after the zero check, so the check sees the count from before this start.
        activityCount++
    }

    override fun onActivityStopped(activity: Activity) {
        ActivityTracker.trackStopped(activity)

        activityCount--

        if (activityCount == 0) {
            sessionActive = false
            // Start of background time, read by the next start from zero activities.
            backgroundStartTime = System.currentTimeMillis()

            if (AppPrefs.getBoolean(PrefKeys.showSplashKey(), false)) {
                sessionGate.flush()
            }
        }
    }
}
