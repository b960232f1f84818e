package com.app.core

import android.app.Application
import android.content.Context

/**
 * The application context for code that has none at hand: the running [AppContextHolder]
 * (the Application), set when it is created.
 */
object AppContext {
    @JvmStatic
    val holder: AppContextHolder
        get() = AppContextHolder.instance

    val context: Context
        @JvmName("context") get() = holder

    @JvmStatic
    fun getContext(): Context = holder

    @JvmStatic
    fun get(): Application = holder
}
