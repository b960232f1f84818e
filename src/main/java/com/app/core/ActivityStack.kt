package com.app.core

import android.app.Activity
import android.os.Handler
import android.os.Looper

/** The app's live activities in start order, kept by [AppLifecycleTracker]. */
object ActivityStack {
    private val activities = ArrayList<Activity>()

    fun push(activity: Activity) {
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    fun top(): Activity? = activities.lastOrNull()

    /** Finishes every activity except those of [keep] and the one on top, then runs [then]. */
    fun replaceWith(keep: Class<out Activity>, then: () -> Unit) {
        val top = top()
        activities.filter { it !== top && it.javaClass != keep }.forEach {
            it.finish()
            activities.remove(it)
        }
        then()
    }
}

private val mainHandler = Handler(Looper.getMainLooper())

/** Runs [block] on the main thread's queue; a throw in it is printed, not raised. */
fun postToMainSafely(block: () -> Unit) {
    mainHandler.post { runCatching(block).onFailure { it.printStackTrace() } }
}
