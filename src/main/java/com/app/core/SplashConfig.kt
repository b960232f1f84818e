package com.app.core

/** The splash progress bar's length in seconds: the config's "progress" (5..17), as AppViewModel keeps it. */
object SplashConfig {
    val delaySeconds: Long
        get() = ProgressSettings.progress.getProgress()
}
