/*
 * Robolectric tests of the Wi-Fi tab. The tab is hosted in a plain AppCompatActivity, with three
 * shadowed networks around and a connection to "Office". The tests cover the list order, the views
 * shown in place of a list, and the row dialogs for connecting and for details. They also cover
 * the key-unlock failure path and the expert-help queue, whose wait is stored per SSID through
 * SettingsStore. NewWifiViewModel keeps its Wi-Fi state in static fields, so setup clears them
 * before the fragment is added. The tab is destroyed after each test so that its observers of that
 * shared state do not outlive it. Rows and dialogs are found through the RecyclerView and
 * ShadowDialog.getLatestDialog.
 */
package com.bytedance.sdk.d

import android.Manifest
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.app.core.SettingsStore
import com.app.core.WaitRecord
import com.app.core.WifiConnector
import com.bytedance.sdk.d.WifiDevices.app
import com.bytedance.sdk.d.WifiDevices.network
import com.bytedance.sdk.d.WifiDevices.wifiManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import android.os.SystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WifiTabTest {
    /**
     * Kept so the tab can be destroyed after each test and its observers removed.
     */
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: WifiFragment

    @Before
    fun openTab() {
        // The signal levels set the expected order: Office first because it is connected, then
        // Home at -40 ahead of Cafe at -70.
        WifiDevices.surroundings(
            listOf(
                network("Cafe", "[ESS]", -70),
                network("Home", "[WPA2-PSK-CCMP][ESS]", -40),
                network("Office", "[WPA-PSK-TKIP][ESS]", -60),
            ), connected = "Office"
        )
        // These fields are static, so a value left by an earlier test would carry into this one.
        // Each test starts with no last name, an empty help list and no state.
        NewWifiViewModel.lastWifiName = ""
        NewWifiViewModel.helpKeys = mutableListOf()
        NewWifiViewModel.stateLiveData.value = null
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity = controller.get()
        fragment = WifiFragment()
        // commitNow attaches the fragment at once, so requireView works right away. The following
        // idle runs the work the fragment posted while starting.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // the tab's observers of the shared Wi-Fi state go with it
    @After
    fun closeTab() {
        controller.destroy()
    }

    /**
     * The list is taken as the first child of wifi_container. Any other view in that place fails
     * the cast.
     */
    private val list get() = fragment.requireView().findViewById<View>(R.id.wifi_container).let { (it as android.view.ViewGroup).getChildAt(0) as RecyclerView }
    private val adapter get() = list.adapter as NewWifiAdapter
    /**
     * Walks the whole view tree. isShown keeps only views that are visible all the way up, so
     * views behind a GONE parent are left out.
     */
    private fun shownViews(): List<TextView> {
        val views = mutableListOf<TextView>()
        fun walk(v: View) {
            if (v is TextView && v.isShown) views += v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(fragment.requireView())
        return views
    }

    private fun shownTexts() = shownViews().map { it.text.toString() }

    @Test
    fun listsNearbyNetworksConnectedFirst() {
        assertEquals(listOf("Office", "Home", "Cafe"), adapter.data.map { it.wifiName })
        assertEquals(listOf("已连接", null, null), adapter.data.map { it.state })
        assertTrue(shownTexts().containsAll(listOf("Office", "Home", "Cafe", "已连接")))
        // Location was granted in setup, so the permission tip stays hidden.
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.permission_tip)!!.visibility)
    }

    @Test
    fun drawsWhyThereIsNoList() {
        // Wi-Fi switched off: the radio's broadcast turns the list into the "open Wi-Fi" view
        wifiManager.isWifiEnabled = false
        // Broadcasts are delivered on the main looper, so the receiver runs only at the idle that
        // follows.
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(adapter.data.isEmpty())
        assertTrue(shownTexts().contains(app.getString(R.string.wifi_open)))
        // no network at all: the offer to open mobile data shows above it
        WifiDevices.activeNetwork(null)
        app.sendBroadcast(Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shownTexts().contains(app.getString(R.string.wifi_open_4g)))
        // on again but nothing around: "not found", whose button scans again
        wifiManager.isWifiEnabled = true
        shadowOf(wifiManager).setScanResults(emptyList())
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shownTexts().contains(app.getString(R.string.wifi_not_found)))
        // scanning again shows the scan until the radio reports its results
        val locations = app.getSystemService(android.location.LocationManager::class.java)
        // The rescan path is exercised with the GPS provider on and startScan reporting success.
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        shadowOf(wifiManager).setStartScanSucceeds(true)
        // first throws if no shown view carries the rescan text.
        shownViews().first { it.text == app.getString(R.string.wifi_rescan) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shownTexts().contains(app.getString(R.string.wifi_scanning)))
        shadowOf(wifiManager).setScanResults(listOf(network("Cafe", "[ESS]", -70)))
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        // The scan state lasts until SCAN_RESULTS_AVAILABLE_ACTION arrives, and then the list
        // holds just the new result.
        assertEquals(listOf("Cafe"), adapter.data.map { it.wifiName })
        // location denied: the tip, and the list waits for the permission
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.permission_tip)!!.visibility)
        assertTrue(shownTexts().contains(app.getString(R.string.wifi_permission_tip)))
        // Without the permission, the list falls back to the "open Wi-Fi" view beneath the tip.
        assertTrue(shownTexts().contains(app.getString(R.string.wifi_open)))
    }

    /**
     * Adapter positions count the header rows before the data. With one header, Home at data index
     * 1 sits at position 2. The !! fails if that row is not laid out.
     */
    private fun row(name: String): View =
        list.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it.wifiName == name } + adapter.headerLayoutCount)!!.itemView

    /**
     * The most recently shown dialog, which replaces the previous one as each click opens the
     * next.
     */
    private fun <T : View> dialogView(id: Int): T = ShadowDialog.getLatestDialog().findViewById<T>(id)!!

    @Test
    fun rowActionsConnectAndShowDetails() {
        row("Home").findViewById<View>(R.id.mainView1)!!.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is OperateWifiDialog)
        assertEquals("Home", dialogView<TextView>(R.id.tv_content).text)
        // safe connect from Android Q on: the system Wi-Fi panel, after WifiSwitchDialog
        dialogView<View>(R.id.rl_safe_connect).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is WifiSwitchDialog)
        dialogView<View>(R.id.rl_confirm_btn).performClick()
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(activity).nextStartedActivity.action)
        // below Q the password dialog: nothing without a password, then the radio joins with it
        val home = adapter.data.first { it.wifiName == "Home" }
        // The dialog is built directly with a callback that joins through WifiConnector, so the
        // password path is exercised whatever the device's SDK level.
        ConnectWifiDialog(activity, home) { WifiConnector(activity).connect(home.wifiName, it, home.capabilities) }.show()
        assertEquals("连接Home", dialogView<TextView>(R.id.tv_wifi_name).text)
        dialogView<View>(R.id.tv_Agree).performClick()
        assertEquals("请输入密码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        dialogView<TextView>(R.id.et_wifi).text = "secret123"
        dialogView<View>(R.id.tv_Agree).performClick()
        // A WifiConfiguration stores both the SSID and the WPA key wrapped in double quotes, so
        // both assertions compare quoted strings.
        val saved = wifiManager.configuredNetworks.single { it.SSID == "\"Home\"" }
        assertEquals("\"secret123\"", saved.preSharedKey)
        // The shadow's lastEnabledNetwork pairs a network id with a flag, and its first value must
        // be the saved network.
        assertEquals(saved.networkId, shadowOf(wifiManager).lastEnabledNetwork.first)
        // details
        row("Home").findViewById<View>(R.id.im_more)!!.performClick()
        dialogView<View>(R.id.rl_wifi_detail).performClick()
        val detail = Robolectric.buildActivity(WifiDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("名称：Home", detail.viewBinding.tvName.text)
        // Home's capabilities "[WPA2-PSK-CCMP][ESS]" are expected to be shown as WPA.
        assertEquals("加密方式：WPA", detail.viewBinding.tvSecurity.text)
        // Home is still "not connected" because the shadowed connection is to Office.
        assertEquals("状态：未连接", detail.viewBinding.tvState.text)
    }

    @Test
    fun failedKeyUnlockMovesOnToTheNextNetwork() {
        ConnectNetDialog(activity, adapter.data.first { it.wifiName == "Home" }).show()
        dialogView<View>(R.id.tv_agree).performClick()
        // Four seconds on the main looper's clock is enough for the unlock attempt to end in
        // failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(ShadowDialog.getLatestDialog() is ConnectNetErrorDialog)
        assertEquals("解锁WiFi失败，请尝试解锁其他Wi-Fi", dialogView<TextView>(R.id.tv_unlock_fail_content).text)
        dialogView<View>(R.id.tv_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the next network neither connected nor tried: Cafe
        assertTrue(ShadowDialog.getLatestDialog() is OperateWifiDialog)
        assertEquals("Cafe", dialogView<TextView>(R.id.tv_content).text)
        // the video offer (high-value users): no fill, only a toast
        SettingsStore.putBoolean("user_ad_group", true)
        // adapter.data[2] is Cafe, by the order checked in the first test.
        ConnectNetErrorDialog(activity, adapter.data[2]).apply { show(); showUnlockFailure(adapter.data[2]) }
        dialogView<View>(R.id.rl_unlock_btn).performClick()
        // waitFor is used instead of a single idle because the video's load can report from off
        // the main thread.
        WifiDevices.waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "视频走丢了，请稍后再试" }
    }

    @Test
    fun expertQueueCountsDownTheStoredWait() {
        // 2 h were left 30 min ago: 1 h 30 min now, five places a minute
        NewWifiViewModel.helpKeys = mutableListOf("Home")
        // The record holds the remaining time, the elapsed-realtime stamp it was taken at, and a
        // count.
        SettingsStore.putObject("Home", WaitRecord(2 * 3600_000L, SystemClock.elapsedRealtime() - 30 * 60_000L, 2))
        row("Home").findViewById<View>(R.id.mainView1)!!.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is DoctorHelpDialog)
        // 2 h minus 30 min leaves 90 min, and at five places a minute that is 450 places, shown as
        // 1 hour 30 minutes.
        assertTrue(dialogView<TextView>(R.id.tv_content).text.startsWith("您排在第450位，预计1小时30分后开始处理"))
        // after six jumps the warning; confirming moves on to a network not in the queue
        SettingsStore.putObject("Home", WaitRecord(3600_000L * 5, SystemClock.elapsedRealtime(), 6))
        DoctorHelpDialog(activity, "Home").show()
        dialogView<View>(R.id.rl_play_btn).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is WiFiWarnDialog)
        dialogView<View>(R.id.rl_confirm_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Home is in the queue and Office is connected, so Cafe is the only network left.
        assertEquals("Cafe", dialogView<TextView>(R.id.tv_content).text)
        // a first request: a wait of 18 to 36 h is stored and the network joins the help list
        DoctorHelpDialog(activity, "Cafe").show()
        val record = SettingsStore.getObject("Cafe", WaitRecord::class.java)!!
        assertTrue(record.remainingTime in 18 * 3600_000L..36 * 3600_000L)
        assertEquals(listOf("Home", "Cafe"), SettingsStore.getStringList("doctor_help"))
        // each video cuts a share of the wait, at most 30 %
        val dialog = ShadowDialog.getLatestDialog() as DoctorHelpDialog
        // The two cases fit a cut of wait / ln(count + 3) held to at most 30 %. For 1 video, 10 h
        // / ln 4 ≈ 7.2 h exceeds the 3 h cap, leaving 7 h. For 100 videos, 10 h / ln 103 ≈ 2.16 h
        // is cut.
        assertEquals(7 * 3600_000L, dialog.reduceTime(10 * 3600_000L, 1))
        assertEquals(10 * 3600_000L - (10 * 3600_000L / Math.log(103.0)).toLong(), dialog.reduceTime(10 * 3600_000L, 100))
        // a stored wait down to 20 min or less is set again to 50 min to 5 h when the list reloads
        SettingsStore.putObject("Home", WaitRecord(10 * 60_000L, SystemClock.elapsedRealtime(), 1))
        // Building the view model reloads the stored waits, which renews the 10-minute record and
        // raises helpRecentlyShown.
        NewWifiViewModel()
        val renewed = SettingsStore.getObject("Home", WaitRecord::class.java)!!
        assertTrue(renewed.remainingTime in 50 * 60_000L..300 * 60_000L)
        assertTrue(NewWifiViewModel.helpRecentlyShown)
    }
}
