package com.app.core

/** Numbers the remote config sets (AppViewModel clamps them): exit_warning, progress (5..17), pm_times (5..60). */
class ProgressSettings {
    private var exitWarning = 0
    private var progress = 5L
    private var pmTimes = 5

    fun getExitWarning() = exitWarning

    fun setExitWarning(value: Int) {
        exitWarning = value
    }

    fun getProgress() = progress

    fun setProgress(value: Long) {
        progress = value
    }

    fun getPmTimes() = pmTimes

    fun setPmTimes(value: Int) {
        pmTimes = value
    }

    companion object {
        val progress = ProgressSettings()
    }
}
