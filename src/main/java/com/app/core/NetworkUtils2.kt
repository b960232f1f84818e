/*
 * Each check asks ConnectivityManager afresh for the active network. The Wi-Fi and mobile checks
 * need a connected network whose type matches, so a missing or disconnected network gives false.
 */
package com.app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/** The state of the phone's active network (Wi-Fi or mobile data). */
object NetworkUtils2 {
    private fun activeNetwork(): NetworkInfo? =
        (AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    fun isActiveNetworkAvailable(): Boolean = activeNetwork()?.isConnected == true

    fun isWifiAvailable(): Boolean = isActiveNetworkAvailable() && activeNetwork()?.type == ConnectivityManager.TYPE_WIFI

    fun isMobileNetworkAvailable(): Boolean = isActiveNetworkAvailable() && activeNetwork()?.type == ConnectivityManager.TYPE_MOBILE
}
