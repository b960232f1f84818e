/*
 * Robolectric tests drive the settings, about, feedback and web-page screens. Each test builds an
 * activity through its lifecycle, clicks its views, and checks the intents it starts, the toasts
 * it shows and the texts it sets. Work a click posts to the main thread is run with idle(), which
 * advances the main looper's fake clock before a toast or state is read.
 */
package com.ll.tools

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.ll.tools.ui.activity.AboutUsActivity
import com.ll.tools.ui.activity.FeedbackActivity
import com.ll.tools.ui.activity.SettingActivity
import com.ll.tools.ui.activity.WebViewActivity
import com.app.core.WebViewContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolsPagesTest {
    /**
     * Runs every main-looper task due within ms of fake time (1100 by default); the real clock
     * does not move.
     */
    private fun idle(ms: Long = 1100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun settingsOpenPrivacyAboutFeedbackAndFiveVersionTapsShowTheChannel() {
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val app = shadowOf(a)
        a.findViewById<View>(R.id.privacy_item).performClick()
        // nextStartedActivity takes the oldest recorded intent off the queue, so each click here
        // is followed by one read and the next read sees the next click's intent.
        val web = app.nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("url")!!.startsWith("https://"))
        a.findViewById<View>(R.id.about_item).performClick()
        assertEquals(AboutUsActivity::class.java.name, app.nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.feedback_item).performClick()
        assertEquals(FeedbackActivity::class.java.name, app.nextStartedActivity.component!!.className)
        val version = a.findViewById<View>(R.id.version_item)
        // Taps one to four must each show "already the latest version"; only the fifth shows the
        // channel toast. The tap count the screen keeps must therefore survive the 1100 ms idles
        // between taps.
        for (i in 1..4) {
            version.performClick()
            idle()
            assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast())
        }
        version.performClick()
        idle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("channel is "))
    }

    @Test
    fun aboutShowsVersionAndOpensThePolicyPages() {
        val a = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertTrue(a.findViewById<TextView>(R.id.version_text).text.startsWith("Version "))
        assertTrue(a.findViewById<TextView>(R.id.icp_text).text.startsWith("ICP备案号："))
        a.findViewById<View>(R.id.user_agreement).performClick()
        assertTrue(shadowOf(a).nextStartedActivity.getStringExtra("url")!!.endsWith("/user.html"))
    }

    @Test
    fun feedbackNeedsTextCountsItAndSubmits() {
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val submit = a.findViewById<View>(R.id.submit_button)
        submit.performClick()
        idle()
        assertEquals("请输入您的宝贵意见！", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.feedback_input).setText("好用")
        // "好用" is two characters, so the counter reads 2 of 80. No idle runs after setText, so the
        // count has to change during setText itself.
        assertEquals("2/80", a.findViewById<TextView>(R.id.word_count).text.toString())
        submit.performClick()
        idle()
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun webPageLoadsTheUrlAndTakesThePageTitle() {
        val url = "https://www.appsite.example/wifi/privacy.html"
        val a = Robolectric.buildActivity(WebViewActivity::class.java,
            Intent().putExtra("url", url)).setup().get()
        val web: WebView = a.findViewById<WebViewContainer>(R.id.web_layout).webView
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        shadowOf(web).webChromeClient.onReceivedTitle(web, "隐私政策")
        // An empty title arriving after a real one must leave the shown title unchanged.
        shadowOf(web).webChromeClient.onReceivedTitle(web, "")
        assertEquals("隐私政策", a.findViewById<TextView>(R.id.tv_title).text.toString())
        // Built with no url extra, the screen must finish itself during setup.
        val empty = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        assertTrue(empty.isFinishing)
    }
}
