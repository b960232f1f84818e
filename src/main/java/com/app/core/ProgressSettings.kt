package com.app.core

/**
 * Numbers the remote config sets (AppViewModel clamps them), kept in [PrefsStore]: exit_warning (0 = no exit
 * dialog), progress (5..17), pm_times (5..60, also read by MainThreadRunner.isPrivacyLinkValid).
 */
class ProgressSettings {
    fun getExitWarning() = PrefsStore.getInt(PrefKeys.exitWarningKey(), 0)

    fun setExitWarning(value: Int) = PrefsStore.put(PrefKeys.exitWarningKey(), value)

    fun getProgress() = PrefsStore.getLong("progress_millis", 5L)

    fun setProgress(value: Long) = PrefsStore.put("progress_millis", value)

    fun getPmTimes() = PrefsStore.getInt("pm_times", 5)

    fun setPmTimes(value: Int) = PrefsStore.put("pm_times", value)

    companion object {
        val progress = ProgressSettings()
    }
}
