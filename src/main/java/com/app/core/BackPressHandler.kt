package com.app.core

/** A tab fragment that uses back itself first (e.g. to leave a sub page); true = back was used. */
interface BackPressHandler {
    fun onBackPressed(): Boolean
}
