/*
 * Writes debug-level Logcat messages through one shared instance.
 */
package com.app.core

import android.util.Log

/** The app's debug log. */
class Logger {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    companion object {
        val instance = Logger()
    }
}
