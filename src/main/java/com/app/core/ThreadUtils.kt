package com.app.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Same threads under the names their Kotlin callers use. */
typealias AppExecutors = ThreadUtils
typealias TaskExecutor = ThreadUtils
typealias CoroutineDispatchers = ThreadUtils

/** The app's threads: the main thread and one shared background pool. */
object ThreadUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val background: ExecutorService = Executors.newCachedThreadPool()

    @JvmField
    val instance: ThreadUtils = this

    /** Runs on the main thread. */
    @JvmField
    val MAIN: Executor = Executor { runOnMainThread(it) }

    /** Coroutines of background work that outlive any screen. */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun getInstance(): ThreadUtils = this

    fun networkIO(): Executor = background

    @JvmStatic
    fun execute(task: Runnable) = background.execute(task)

    @JvmStatic
    fun runInBackground(task: Runnable) = execute(task)

    /** A background task; the tag names its thread while it runs. */
    fun execute(tag: String, block: () -> Unit) = background.execute {
        val thread = Thread.currentThread()
        val name = thread.name
        thread.name = tag
        try { block() } finally { thread.name = name }
    }

    /** Runs at once when called on the main thread, else posts it there. */
    @JvmStatic
    fun runOnMainThread(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }

    @JvmStatic
    fun postDelayed(task: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(task, delayMillis)
    }

    @JvmStatic
    fun runDelayed(task: Runnable, delayMillis: Long) = postDelayed(task, delayMillis)
}
