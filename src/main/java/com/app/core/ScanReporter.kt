package com.app.core

/** Reports that a scan page of the given type was shown. */
object ScanReporter {
    fun report(scanType: Int) = EventTracker.onParamEvent("scan_page", scanType.toString())
}
