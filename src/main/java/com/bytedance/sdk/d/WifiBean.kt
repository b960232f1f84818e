package com.bytedance.sdk.d

import java.io.Serializable

/**
 * One nearby network as the list shows it: its name, "已连接"/"正在连接" for the current network
 * (null otherwise) and the security capabilities of its scan result.
 */
data class WifiBean(var wifiName: String, var state: String?, var capabilities: String) : Serializable
