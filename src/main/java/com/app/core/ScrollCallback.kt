package com.app.core

import androidx.core.widget.NestedScrollView

/** Host told when a tab's content scrolls. */
interface ScrollCallback {
    fun onScrollChanged(scrollView: NestedScrollView?)
}
