package com.app.core

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

/**
 * The phone's Wi-Fi radio through WifiManager: the connected network, saved networks and joining
 * a network with a password (the way apps join networks below Android Q).
 */
class WifiConnector(context: Context) {
    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    enum class CipherType { WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA }

    /** Reads the security from a scan result's capabilities, e.g. "[WPA2-PSK-CCMP][ESS]". */
    fun getCipherType(capabilities: String): CipherType = when {
        capabilities.contains("WEP") -> CipherType.WIFICIPHER_WEP
        capabilities.contains("WPA") || capabilities.contains("PSK") || capabilities.contains("SAE") || capabilities.contains("EAP") -> CipherType.WIFICIPHER_WPA
        else -> CipherType.WIFICIPHER_NOPASS
    }

    fun getWifiInfo(): WifiInfo = wifiManager.connectionInfo

    fun findSavedConfig(ssid: String): WifiConfiguration? = try {
        wifiManager.configuredNetworks?.find { it.SSID == "\"$ssid\"" }
    } catch (e: SecurityException) {
        null
    }

    /** Saves the network (replacing an older entry of the same name) and switches to it. */
    fun connect(ssid: String, password: String?, capabilities: String): Boolean {
        val config = WifiConfiguration()
        config.SSID = "\"$ssid\""
        when (getCipherType(capabilities)) {
            CipherType.WIFICIPHER_NOPASS -> config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            CipherType.WIFICIPHER_WEP -> {
                config.wepKeys[0] = "\"$password\""
                config.wepTxKeyIndex = 0
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
            }
            CipherType.WIFICIPHER_WPA -> {
                config.preSharedKey = "\"$password\""
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            }
        }
        findSavedConfig(ssid)?.let { wifiManager.removeNetwork(it.networkId) }
        val netId = wifiManager.addNetwork(config)
        return netId != -1 && wifiManager.enableNetwork(netId, true) && wifiManager.reconnect()
    }
}
