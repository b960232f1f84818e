/*
 * Base event loop that hands delayed tasks to a shared executor and can wake its own thread from
 * any other thread.
 */
package com.app.core

import java.util.concurrent.locks.LockSupport

abstract class EventLoopDispatcher : EventLoopBase() {

    fun dispatchTask(now: Long, delayedTask: EventLoopImpl.DelayedTask) {
        DefaultEventExecutor.scheduleTask(now, delayedTask)
    }

    // Wakes the loop thread when called from another thread
    fun wakeUpThread() {
        val thread = getThread()
        if (Thread.currentThread() != thread) {
            // Because unpark returns Unit, LockSupport is used only when currentScheduler()
            // returns null.
            currentScheduler()?.unpark(thread) ?: LockSupport.unpark(thread)
        }
    }

    abstract fun getThread(): Thread

}
