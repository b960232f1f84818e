package com.app.core

/** A screen that shows its ads again when one of its tabs comes back into view. */
interface AdRefreshable {
    fun onRefreshAds()
}
