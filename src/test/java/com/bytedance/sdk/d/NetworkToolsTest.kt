package com.bytedance.sdk.d

import android.net.ConnectivityManager
import android.os.Looper
import com.app.core.SpeedTester
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.DecimalFormat
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NetworkToolsTest {
    @Before
    fun onLoopback() {
        // The delay test pings the host in this property, so every ping stays on the loopback
        // interface.
        System.setProperty("app.ping.host", "127.0.0.1")
        WifiDevices.surroundings(emptyList(), connected = "Home")
    }

    @Test
    fun speedTestDownloadsFromTheServerAndShowsTheResult() {
        // The server's port and payload come from these arguments. It is stopped in the finally
        // block, so a failed assertion does not leave it bound.
        val server = SpeedTestServer.start(0, 8 * 1024 * 1024)
        System.setProperty("app.speedtest.url", SpeedTestServer.url(server))
        try {
            val controller = Robolectric.buildActivity(NetworkTextActivity::class.java).setup()
            val activity = controller.get()
            activity.viewBinding.tvSpeed.performClick()
            // Right after the click, the button shows the stop label, so the test is still running
            // when the next line waits.
            assertEquals("中止测速", activity.viewBinding.tvSpeed.text)
            // The download runs off the main thread. Waiting for the next started activity ends
            // once the result screen is launched, or fails after the default 20 s.
            WifiDevices.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
            val result = shadowOf(activity).nextStartedActivity
            assertEquals(NetWorkTestCompleteActivity::class.java.name, result.component!!.className)
            val down = result.getDoubleExtra("downKey", 0.0)
            val up = result.getDoubleExtra("upKey", 0.0)
            assertTrue(down > 0)
            // upload: 25 to 40 % of the download on Wi-Fi (the code's fraction is a Float, 0.4f > 0.4: compare the
            // share to 1e-6); the needle: 2.7 degrees a Mbps up to 270
            assertTrue("upload share ${up / down}", up / down in 0.25 - 1e-6..0.40 + 1e-6)
            // The needle's angle is checked against the download speed: 50 Mbps gives 135 degrees,
            // and 120 Mbps would give 324 degrees, so it is held at 270.
            assertEquals(minOf(270.0, down * 2.7).toFloat(), activity.viewBinding.imPointer.rotation, 0.01f)
            assertTrue(activity.viewBinding.tvPing.text.endsWith(" ms"))
            // The speed screen is destroyed before the result page is built from the captured
            // Intent.
            controller.destroy()
            val page = Robolectric.buildActivity(NetWorkTestCompleteActivity::class.java, result).setup().get()
            // The result page formats with up to two decimals and drops trailing zeros, so 12.3456
            // shows as "12.35 Mbps" and 12.0 shows as "12 Mbps".
            assertEquals(DecimalFormat("#.##").format(down) + " Mbps", page.viewBinding.tvDownload.text)
            assertTrue(page.viewBinding.rate.text.endsWith("%"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun speedIsMegabitsPerSecondAndNeedsWifi() {
        // Both expected values fit bytes times 8, divided by the seconds, in millions. For
        // example, 1,250,000 × 8 / 2 s = 5.0, and 41,000 × 8 / 1 s = 0.328, which rounds to 0.33.
        assertEquals(5.0, runBlocking { SpeedTester.publishProgress(1_250_000, 2.0) }, 0.0)
        assertEquals(0.33, runBlocking { SpeedTester.publishProgress(41_000, 1.0) }, 0.0)
        // With mobile data as the active network, the speed test refuses to start. A toast is
        // shown and the button keeps its start label.
        WifiDevices.activeNetwork(ConnectivityManager.TYPE_MOBILE)
        val activity = Robolectric.buildActivity(NetworkTextActivity::class.java).setup().get()
        activity.viewBinding.tvSpeed.performClick()
        assertEquals("wifi未连接，请在首页尝试免费连接后再进行测速", ShadowToast.getTextOfLatestToast())
        assertEquals("开始测速", activity.viewBinding.tvSpeed.text.toString())
    }

    @Test
    fun delayTestPingsTheHostAndReadsItsSummary() {
        val activity = Robolectric.buildActivity(DelayTestActivity::class.java).setup().get()
        // The summary fields stay empty until the ping finishes off the main thread.
        WifiDevices.waitFor { activity.viewBinding.tvSend.text.isNotEmpty() }
        // On loopback all 4 pings are answered, so the loss rate is 0% and the delay text is "0".
        assertEquals("4", activity.viewBinding.tvSend.text)
        assertEquals("4", activity.viewBinding.tvReceived.text)
        assertEquals("0%", activity.viewBinding.tvLossRate.text)
        assertEquals("0", activity.viewBinding.tvDelay.text)
        activity.viewBinding.btn.performClick()
        val next = shadowOf(activity).nextStartedActivity
        val result = Robolectric.buildActivity(CommonResultActivity::class.java, next).setup().get()
        assertEquals("优化已完成", result.viewBinding.tvContent.text)
    }

    @Test
    fun deviceScanListsTheReachableHostsOfTheWifiSubnet() {
        val activity = Robolectric.buildActivity(ProtectNetActivity::class.java).setup().get()
        // The adapter's data holds the host names the scan has found so far.
        val adapter = activity.viewBinding.recyclerView.adapter as ProtectNetAdapter
        WifiDevices.waitFor { "localhost" in adapter.data }
        // the Wi-Fi address 127.0.0.1: hosts 127.0.0.1 to 127.0.0.255, nothing outside
        assertTrue(adapter.data.all { it == "localhost" || Regex("127\\.0\\.0\\.([1-9]\\d{0,2})").matches(it) })
        // Together with the pattern above, this bounds the list to one /24 host range.
        assertTrue(adapter.data.size <= 255)
        activity.viewBinding.tvProtectNet.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("防蹭网安全保障已完成", next.getStringExtra("content"))
    }

    @Test
    fun securityScanMarksEachCheckByTheWifiConnection() {
        val connected = Robolectric.buildActivity(SafeTextActivity::class.java).setup().get()
        // The scan's checks are timed on the main looper, and advancing its clock by 9 s lets
        // every check finish and the result screen start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        val passed = shadowOf(connected).nextStartedActivity
        assertTrue(passed.getBooleanExtra("all_complete", false))
        // compoundDrawables[2] is the right-hand drawable, which holds each check's pass or risk
        // icon.
        assertEquals(R.drawable.wifi_detect_pass, shadowOf(connected.viewBinding.detectItem06.compoundDrawables[2]).createdFromResId)

        WifiDevices.activeNetwork(ConnectivityManager.TYPE_MOBILE)
        val mobile = Robolectric.buildActivity(SafeTextActivity::class.java).setup().get()
        // When mobile data is the active network, the name field shows the data-network label
        // instead of an SSID.
        assertEquals("数据网络", mobile.viewBinding.tvWifiName.text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        val failed = shadowOf(mobile).nextStartedActivity
        assertEquals(false, failed.getBooleanExtra("all_complete", true))
        // On mobile data the checks end as risks, and the result page reports the scan as not
        // completed.
        assertEquals(R.drawable.wifi_detect_risk, shadowOf(mobile.viewBinding.detectItem01.compoundDrawables[2]).createdFromResId)
        val page = Robolectric.buildActivity(SafeTestCompleteActivity::class.java, failed).setup().get()
        assertEquals("WiFi网络不稳定", page.viewBinding.tv.text)
        assertEquals("扫描未完成，请谨慎使用", page.viewBinding.tvDesc.text)
    }
}
