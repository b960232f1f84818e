/*
 * Turns system Wi-Fi and connectivity broadcasts into two callback streams: a coarse network type
 * (none, Wi-Fi or mobile) and finer Wi-Fi events such as switched on or off, connecting, scan
 * results or wrong password. As a lifecycle observer it registers its inner receiver on ON_CREATE
 * and unregisters it on ON_DESTROY. The receiver sends each action to a handler, and the handlers
 * call whichever listener lambdas are set at that moment; with no listener set, events are
 * dropped. A string state field is written by Wi-Fi state and connectivity changes, and it lets a
 * connectivity loss be ignored while Wi-Fi is still connecting.
 */
package com.bytedance.sdk.d

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.app.core.AppContext
import com.app.core.NetworkUtils2

/**
 * Nothing is delivered until the observed lifecycle reaches ON_CREATE; listeners may be set before
 * or after that, because each event reads the current listener.
 */
class NetworkChangesHelp : LifecycleObserver {
    /** 网络连接状态监听 */
    enum class NetworkType {
        NO_NETWORK,
        WIFI,
        MOBILE,
        CONNECTION
    }

    enum class WifiEvent {
        WIFI_OPEN,//手机wifi打开
        WIFI_CLOSE,//手机wifi关闭
        CONNECTION,//wifi连接中
        CONNECTED,//wifi已连接
        DISCONNECT,//wifi未连接
        SCAN,  // wifi扫描
        WRONG_PASSWORD //wifi密码错误
    }

    /**
     * Each setter replaces the previous lambda, so only one listener of each kind is held.
     */
    private var networkTypeListener: ((NetworkType) -> Unit)? = null //网络类型监听（wifi 、数据流量）
    private var wifiEventListener: ((WifiEvent) -> Unit)? = null//wifi详细操作监听

    /**
     * Inner, so the receiver can call this instance's private handlers and listeners.
     */
    private val wifiReceiver: WifiStateReceiver = WifiStateReceiver()
    /**
     * Set to "2" while Wi-Fi connects, "1" on Wi-Fi connected or any active network, "3" on Wi-Fi
     * disconnected and "0" on loss of the active network; only "2" is read, in the connectivity
     * branch.
     */
    private var networkState = "0"

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun initRegister() {
        // The literal actions must stay equal to the strings matched in onReceive, or those
        // branches never fire.
        val filter = IntentFilter()
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED") //WIFI开关
        filter.addAction("android.net.wifi.STATE_CHANGE") //网络状态变化
        filter.addAction("android.net.wifi.SCAN_RESULTS") //wifi扫描结果
        filter.addAction("android.net.wifi.supplicant.STATE_CHANGE") //wifi密码错误
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        AppContext.context.registerReceiver(wifiReceiver, filter);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun unRegister() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must pair one to one with initRegister.
        AppContext.context.unregisterReceiver(wifiReceiver)
    }

    /**
     * wifi网络状态变更
     */
    private fun onNetworkInfoChanged(networkInfo: NetworkInfo?) {
        // A null info or state does nothing; states other than these three fall through. Only
        // CONNECTED reports a network type, so a disconnect leaves type reporting to the
        // connectivity broadcast.
        networkInfo?.state?.let {
            when (it) {
                NetworkInfo.State.CONNECTING -> {
                    networkState = "2"
                    wifiEventListener?.invoke(WifiEvent.CONNECTION);
                }
                NetworkInfo.State.CONNECTED -> {
                    //网络连接正常!
                    networkState = "1"
                    networkTypeListener?.invoke(NetworkType.WIFI)
                    wifiEventListener?.invoke(WifiEvent.CONNECTED);
                }
                NetworkInfo.State.DISCONNECTED -> {
                    //网络无连接
                    networkState = "3"
                    wifiEventListener?.invoke(WifiEvent.DISCONNECT);
                }
                else -> {
                }
            }
        }
    }

    /**
     * wifi开关
     * WIFI_STATE_DISABLED = 1;
     * WIFI_STATE_ENABLED = 3;
     * WIFI_STATE_DISABLING = 0;
     * WIFI_STATE_ENABLING = 2;
     */
    private fun handleWifiState(state: Int) {
        // Switching Wi-Fi off with an active mobile network reports MOBILE, with no active network
        // reports NO_NETWORK, and with an active network that is not mobile reports no type.
        when (state) {
            1 -> {
                wifiEventListener?.invoke(WifiEvent.WIFI_CLOSE);
                if (NetworkUtils2.isActiveNetworkAvailable()) {
                    if (NetworkUtils2.isMobileNetworkAvailable()) {
                        networkTypeListener?.invoke(NetworkType.MOBILE)
                    }
                } else {
                    networkTypeListener?.invoke(NetworkType.NO_NETWORK)
                }
                // wifi关闭
            }
            3 -> {
                wifiEventListener?.invoke(WifiEvent.WIFI_OPEN);
                // wifi打开
            }
        }
    }

    fun setNetworkTypeListener(mLisenter: (NetworkType) -> Unit) {
        this.networkTypeListener = mLisenter
    }

    fun setWifiEventListener(mLisenter: (WifiEvent) -> Unit) {
        this.wifiEventListener = mLisenter
    }


    inner class WifiStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            val action = intent.action
            if (action != null) {
                when (action) {
                    "android.net.wifi.WIFI_STATE_CHANGED" -> {
                        // A missing extra defaults to 0, which handleWifiState ignores.
                        handleWifiState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0))
                    }
                    "android.net.wifi.STATE_CHANGE" -> {
                        onNetworkInfoChanged(intent.getParcelableExtra<NetworkInfo>("networkInfo"))
                    }
                    "android.net.wifi.SCAN_RESULTS" -> {
                        wifiEventListener?.invoke(WifiEvent.SCAN);
                    }
                    "android.net.wifi.supplicant.STATE_CHANGE" -> {
                        // The default 123 never equals 1, so a broadcast without the error extra
                        // reports nothing.
                        if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123) == 1) {
                            wifiEventListener?.invoke(WifiEvent.WRONG_PASSWORD);
                        }
                    }

                    ConnectivityManager.CONNECTIVITY_ACTION -> {
                        if (!NetworkUtils2.isActiveNetworkAvailable()) {
                            // While Wi-Fi is connecting ("2"), a loss of the active network emits
                            // nothing and the state stays "2".
                            if (networkState != "2") {
                                networkState = "0"
                                networkTypeListener?.invoke(NetworkType.NO_NETWORK)
                            }
                        } else {
                            // The state becomes "1" before the type check, so an active network
                            // that is neither Wi-Fi nor mobile sets "1" with no callback; Wi-Fi
                            // wins when both are available.
                            networkState = "1"
                            if (NetworkUtils2.isWifiAvailable()) {
                                networkTypeListener?.invoke(NetworkType.WIFI)
                            } else if (NetworkUtils2.isMobileNetworkAvailable()) {
                                networkTypeListener?.invoke(NetworkType.MOBILE)
                            }
                        }
                    }
                    else -> {
                    }

                }
            }
        }

    }

}
