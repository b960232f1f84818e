package com.bytedance.sdk.d

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

/** The user's surroundings for the Wi-Fi tests: the radio, the networks around and the active network. */
object WifiDevices {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val wifiManager get() = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

    fun network(ssid: String, capabilities: String, level: Int): ScanResult =
        ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0${ssid.length % 10}", capabilities, level, 2412)

    /** Wi-Fi on, location granted, these networks around, connected to [connected] (null: none). */
    fun surroundings(networks: List<ScanResult>, connected: String?) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        wifiManager.isWifiEnabled = true
        shadowOf(wifiManager).setScanResults(networks)
        val info = ShadowWifiInfo.newInstance()
        if (connected != null) {
            shadowOf(info).setSSID(connected)
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED)
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"))
        }
        shadowOf(wifiManager).setConnectionInfo(info)
        activeNetwork(if (connected != null) ConnectivityManager.TYPE_WIFI else null)
    }

    /** The active network: TYPE_WIFI, TYPE_MOBILE or none. */
    fun activeNetwork(type: Int?) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
        })
    }

    /** Runs the main looper until [done] holds (work on other threads posts back to it). */
    fun waitFor(timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
