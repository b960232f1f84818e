/*
 * Holds the Wi-Fi screen's shared state in a companion object and builds the view for each screen
 * state: a prompt to open mobile data, the Wi-Fi list, an empty-state prompt that requests
 * location permission and turns Wi-Fi on, and a not-found prompt that starts a rescan.
 * Construction reloads the stored help records and reschedules any that are close to expiring. The
 * not-found button reports back through stateLiveData by setting SCAN, so whatever observes that
 * LiveData runs the rescan. Each button disables itself when tapped and re-enables after one
 * second.
 */
package com.bytedance.sdk.d

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.bytedance.sdk.d.databinding.AdapterNotFoundWifiViewBinding
import com.bytedance.sdk.d.databinding.AdapterOpen4gViewBinding
import com.bytedance.sdk.d.databinding.AdapterWifiEmptyViewBinding
import com.bytedance.sdk.d.databinding.FragmentWifiBinding
import com.app.core.WaitRecord
import com.app.core.PermissionHelper
import com.app.core.SettingsStore
import com.app.core.WifiListView
import com.app.core.WifiSwitcher
import com.app.core.showToast
import com.zt.base.ui.PermissionReqDialog
import java.util.ArrayList
import java.util.concurrent.ThreadLocalRandom

class NewWifiViewModel:BaseViewModel(){

    /**
     * The state lives in the companion object, so every instance and every caller of StateHolder
     * shares the same LiveData objects and help keys.
     */
    companion object StateHolder{
        var helpKeys: MutableList<String> = ArrayList()
        // 有帮助记录剩余时间不足时置为 true
        var helpRecentlyShown:Boolean = false
        val wifiLiveData = MutableLiveData<WifiBean>()
        val stateLiveData = MutableLiveData<WifiState>();
        var lastWifiName = "";
    }

    init {

        // 帮助记录恢复定时任务
        helpKeys = SettingsStore.getStringList("doctor_help")
        helpKeys.forEach { key ->
            val state = SettingsStore.getObject(key, WaitRecord::class.java)
            if (state != null) {
                // remaining is the stored budget minus the time since startTime. It goes negative
                // once the record has run past its budget, and a negative value also passes the
                // check below.
                val timeSinceReset = SystemClock.elapsedRealtime() - state.startTime
                val remaining = state.remainingTime - timeSinceReset

                // 剩余时间不超过20分钟时，重新随机设定恢复时长
                if(remaining<=20*60*1000){
                    helpRecentlyShown = true
                    // The new duration in milliseconds runs from just over 50 minutes (3,000,001)
                    // up to, but not including, 300 minutes (18,000,000). The clock then restarts
                    // from now, and the record is written back under the same key.
                    var nextRecoverTime = ThreadLocalRandom.current().nextLong(50 * 60 * 1000 + 1L, 300 * 60 * 1000L)
                    state.remainingTime = nextRecoverTime
                    state.startTime = SystemClock.elapsedRealtime()
                    SettingsStore.putObject(key ?: "chinaNet", state)
                }
            }
        }


    }


    /**
     * Returns true only when every location permission is granted. An empty permission list would
     * also give true.
     */
    fun hasLocationPermission(context: FragmentActivity):Boolean{
        for (permission in PermissionHelper.locationPermissions) {
            if (ContextCompat.checkSelfPermission(context,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    @SuppressLint("SetTextI18n")

    fun createOpen4gView(context: FragmentActivity):View{
        val adapterBinding = AdapterOpen4gViewBinding.inflate(context.layoutInflater)
        val tvOpen4gTxt = adapterBinding .tvOpen4g


        adapterBinding    .tvOpen4g.setOnClickListener {
                // The view is disabled before settings open and re-enabled after 1000 ms, so a
                // double tap cannot open the data roaming settings screen twice.
                adapterBinding      .tvOpen4g.isClickable = false
                val intent = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
                context.startActivity(intent)
                tvOpen4gTxt.postDelayed({
                    adapterBinding      .tvOpen4g.isClickable = true
                }, 1000)
            }
      return   adapterBinding .root
    }
    fun randomInRange(start: Int, end: Int): Int {
        // Gives an integer in the inclusive range start..end. For example, start 3 and end 5 scale
        // a [0,1) random value by 3 to [0,3), shift it to [3,6), and truncation gives 3, 4 or 5.
        return (Math.random() * (end - start + 1) + start).toInt()
    }
    fun createWifiListView(context: FragmentActivity):View {
    return WifiListView(context)
    }
    @SuppressLint("SetTextI18n")
    fun createNoWifiView(context: FragmentActivity, binding: FragmentWifiBinding?):View{
        val wifiViewBinding = AdapterWifiEmptyViewBinding.inflate(context.layoutInflater)

        val tvOpenTxt = wifiViewBinding.tvOpenWifi
        wifiViewBinding    .tvOpenWifi.setOnClickListener {
            wifiViewBinding      .tvOpenWifi.isClickable = false

            // The permission result arrives in a callback. On denial a dialog is shown, and its
            // lambda reveals the permission tip on the fragment binding; that step is skipped when
            // binding is null.
            PermissionHelper.requestPermissions(
                context, PermissionHelper.locationPermissions
            ) { granted ->

                if (!granted) {
                    PermissionReqDialog(
                        1, context, "打开权限查询附近WIFI列表"
                    ) {
                        binding?.permissionTip?.root?.visibility = View.VISIBLE
                        binding?.permissionTip?.tvTipContent?.text = "用于查询附近WIFI列表"
                    }.show()

                }

            }
            // This check runs right after the request is issued and does not wait for the
            // permission result, so Wi-Fi is turned on whenever location services are enabled.
            if (!PermissionHelper.isLocationEnabled(context)) {
                showToast("请打开位置服务，以便搜索附件WiFi")
            } else {
                WifiSwitcher.openWifi(context)
            }
            tvOpenTxt.postDelayed({
                wifiViewBinding      .tvOpenWifi.isClickable = true
            }, 1000)
        }
        return wifiViewBinding.root
    }

    fun createNotFoundWifiView(context: FragmentActivity): View {
        val adapterBinding = AdapterNotFoundWifiViewBinding.inflate(context.layoutInflater)

        val tip = adapterBinding.tvOpenWifi
        adapterBinding.tvOpenWifi.setOnClickListener {
            adapterBinding.tvOpenWifi.isClickable = false

            if(!PermissionHelper.isLocationEnabled(context)){
                showToast("请打开位置服务，以便搜索附件WiFi")
            }else{
                // Setting SCAN on the shared LiveData hands the rescan to its observers instead of
                // scanning here.
                StateHolder.stateLiveData.value = WifiState.SCAN
            }

            tip.postDelayed({
                adapterBinding.tvOpenWifi.isClickable = true
            }, 1000)
        }
        return adapterBinding.root
    }
    /**
     * These are the states the Wi-Fi screen moves through. Only SCAN is set inside this class.
     */
    enum class WifiState{
        SCAN,
        NO_NETWORK,
        OPEN_WIFI,
        NO_FIND_WIFI,
        SET_DATA,
        OPEN_UNLOCK
    }

}
