package com.app.core

import android.app.Application
import android.content.Context

/**
 * Application base of the app: keeps the application instance for code that has no context at hand, and tracks the
 * activities (AppLifecycleTracker: activity stack, hot start).
 */
open class AppContextHolder : Application() {

    val context: Context
        get() = this

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(AppLifecycleTracker())
    }

    companion object {
        lateinit var instance: AppContextHolder
            private set

        @JvmStatic
        fun get(): Application = instance
    }
}
