package com.app.core

import android.app.Activity
import java.lang.ref.WeakReference

/** The activity in front, for dialogs that need one to show an ad from. */
object ActivityTracker {
    @JvmField
    var sCurrentActivityWeakRef: WeakReference<Activity>? = null

    @JvmStatic
    fun trackResumed(activity: Activity) {
        sCurrentActivityWeakRef = WeakReference(activity)
    }

    @JvmStatic
    fun trackStopped(activity: Activity) {
        if (sCurrentActivityWeakRef?.get() === activity) sCurrentActivityWeakRef = null
    }
}
