package com.app.core

/** Told the time left of a countdown. */
fun interface TimeListener {
    fun onTimeChanged(time: Long)
}
