package com.app.core

import android.content.Context
import android.os.Handler

/** Runs after a config request has been dealt with: tells the app's screens on the main thread that it is synced. */
class ConfigSync {
    fun sync(context: Context) {
        Handler(context.mainLooper).post { ConfigState.get().setSynced(true) }
    }

    companion object {
        val instance = ConfigSync()
    }
}
