package com.app.core

/** Whether back on the main screen offers the exit dialog with its ad: the config's exit_warning, 0 = no dialog. */
class ExitAdState {
    val count: Int
        get() = ProgressSettings.progress.getExitWarning()

    companion object {
        @JvmField
        val config = ExitAdState()
    }
}
