/*
 * Robolectric tests of the news tab and the video tab, both hosted in a bare FragmentActivity.
 * Connectivity is switched by clearing the shadow's active network and later restoring the one
 * captured at construction. Each feed container is read by the view on top of it: the feed's text,
 * a loading view or an error page. Refresh buttons on the error page must bring the feed back once
 * the network returns. The visibility callbacks are recorded to check when hiding and showing
 * reach them.
 */
package com.dorreno.news

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.baidu.mobads.sdk.api.CpuAdView
import com.google.android.material.tabs.TabLayout
import com.ll.tools.R
import com.qq.e.news.RefreshView
import com.qq.e.news.ScanErrorPageView
import com.qq.e.news.VideoFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own activity and
     * starting network.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val network = shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    /**
     * The connected network from the start, restored whenever a test brings the network back.
     */
    private val online = (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    /**
     * Advancing the main looper's clock by 100 ms lets posted loads finish.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun show(f: Fragment) {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        idle()
    }

    /** What covers the feed container: the feed's text, or the kind of cover view on top. */
    private fun feed(container: ViewGroup): String = when (val top = container.getChildAt(container.childCount - 1)) {
        is CpuAdView -> (top.getChildAt(0) as TextView).text.toString()
        is RefreshView -> "loading"
        is ScanErrorPageView -> "error"
        else -> "empty"
    }

    private fun currentFeedContainer(): ViewGroup {
        idle()
        // the pager's pages belong to the activity (the adapter is built on it)
        val page = activity.supportFragmentManager.fragments.filterIsInstance<NewsPageFragment>().single { it.isResumed }
        return page.binding!!.feedContainer
    }

    private fun currentFeed() = feed(currentFeedContainer())

    @Test
    fun newsShowsTheLocalChannelsSwitchesPagesAndRefreshesAFailedFeed() {
        val visibility = mutableListOf<Boolean>()
        // Records each hidden flag the fragment reports, in order.
        val news = NewsFragment { hidden, _ -> visibility += hidden }
        show(news)
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("推荐", "娱乐", "本地", "健康", "房产", "财经", "生活", "文化"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The first tab's page loads channel 1022.
        assertEquals("内容频道 1022", currentFeed())

        activity.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        assertEquals("内容频道 1001", currentFeed())

        network.setActiveNetworkInfo(null)
        tabs.getTabAt(4)!!.select()
        // With no active network, the page selected by tab 4 shows the error view.
        assertEquals("error", currentFeed())
        network.setActiveNetworkInfo(online)
        currentFeedContainer().findViewById<View>(R.id.refresh).performClick()
        // Once online, the refresh loads that page's channel, 1008.
        assertEquals("内容频道 1008", currentFeed())

        activity.supportFragmentManager.beginTransaction().hide(news).commitNow()
        activity.supportFragmentManager.beginTransaction().show(news).commitNow()
        // Hiding and then showing reports true and then false, and nothing else.
        assertEquals(listOf(true, false), visibility)
    }

    @Test
    fun videoTabShowsChannel1094AndRefreshesAfterANetworkError() {
        network.setActiveNetworkInfo(null)
        val hosts = mutableListOf<Activity?>()
        val video = VideoFragment { _, a -> hosts += a }
        show(video)
        val container = activity.findViewById<ViewGroup>(R.id.cpu_video_container)
        assertEquals("error", feed(container))
        network.setActiveNetworkInfo(online)
        activity.findViewById<View>(R.id.refresh).performClick()
        // Right after the refresh the loading view covers the container. The feed replaces it only
        // after the looper is idled.
        assertEquals("loading", feed(container))
        idle()
        assertEquals("内容频道 1094", feed(container))
        activity.supportFragmentManager.beginTransaction().hide(video).commitNow()
        // The callback has fired exactly once, with the host activity.
        assertEquals(listOf<Activity?>(activity), hosts)
    }

    @Test
    fun videoTabShownAgainAfterAFailedLoadShowsTheFeed() {
        network.setActiveNetworkInfo(null)
        val video = VideoFragment(null)
        show(video)
        val container = activity.findViewById<ViewGroup>(R.id.cpu_video_container)
        activity.supportFragmentManager.beginTransaction().hide(video).commitNow()
        network.setActiveNetworkInfo(online)
        activity.supportFragmentManager.beginTransaction().show(video).commitNow()
        idle()
        // The load that failed while offline is retried when the fragment is shown again after the
        // network returns.
        assertEquals("内容频道 1094", feed(container))
    }
}
