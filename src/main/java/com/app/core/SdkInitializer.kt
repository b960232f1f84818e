package com.app.core

import android.app.Activity
import android.app.Application
import com.ll.os.App
import com.ll.tools.R

/** Starts the outside SDKs at the splash, once the user has agreed to the privacy policy. */
object SdkInitializer {
    /** Starts the ad SDK (AdManager; once per process). */
    @JvmStatic
    fun initialize(app: Application) {
        AdManager.init(app, App.APP_ID_ONE, app.getString(R.string.app_name), getSourceChannel(app), null, false)
    }

    /** Every start after the agreement: the SDKs start with the splash. */
    @JvmStatic
    fun bindActivity(activity: Activity) = initialize(activity.application)

    /** The source channel is settled: the ad SDK's user segment is sent again with it. */
    @JvmStatic
    fun registerCallbacks(app: Application) = AdManager.scheduleUserSegmentUpdate(getSourceChannel(app), true)

    /** The channel shows ads: from now on hot starts refresh the config and report watch time (showSplashKey). */
    @JvmStatic
    fun markReady() = SettingsStore.putBoolean(PrefKeys.showSplashKey(), true)
}
