package com.app.core

import android.app.Activity

/** The host of a tab fragment, told when the tab is hidden or shown. */
fun interface FragmentVisibilityListener {
    fun onVisibilityChanged(hidden: Boolean, activity: Activity?)
}
