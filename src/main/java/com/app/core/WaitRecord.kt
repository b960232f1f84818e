package com.app.core

/**
 * A network's place in the expert-help queue: remainingTime ms were left at startTime
 * (elapsedRealtime); callCount counts the reward videos watched to jump the queue.
 */
data class WaitRecord(var remainingTime: Long, var startTime: Long, var callCount: Int)
