/*
 * Declares the hooks an event loop uses to time, park, unpark and wrap its work.
 */
package com.app.core

interface EventLoopScheduler {
    fun getNextEventTime(): Long
    fun processEvents()
    fun reset()
    fun start()
    fun unpark(thread: Thread)
    fun getDelayNanos(): Long
    fun parkNanos(blocker: Any, nanos: Long)
    fun wrapTask(block: Runnable): Runnable
    fun stop()
}
