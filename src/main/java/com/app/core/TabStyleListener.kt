package com.app.core

/** Host that restyles its bottom tab bar for the tab shown. */
interface TabStyleListener {
    fun updateTabBackground()
}
