package com.app.core

/** Keeps when a scan of each type last ran. */
object ScanRecorder {
    fun record(scanType: Int) = SettingsStore.putLong("last_scan_time_$scanType", System.currentTimeMillis())
}
