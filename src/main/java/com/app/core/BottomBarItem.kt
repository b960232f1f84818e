package com.app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bytedance.sdk.d.WifiFragment
import com.dorreno.news.NewsFragment
import com.dradenix.weather.fragment.WeatherFragment
import com.ll.lib.appclean.fragment.CleanFragment
import com.ll.lib.appclean.phonespace.PhoneSpaceFragment
import com.ll.tools.R
import com.ll.tools.ui.home.SettingFragment
import com.ll.tools.ui.home.TextFontFragment
import com.qq.e.news.VideoFragment

/**
 * One tab of the main screen's bottom bar: its key ([tag], as the config names it), its view, and the fragment it
 * shows. tab_safe and tab_speed open screens of their own (MainActivity.switchTab), so their fragment is never shown.
 */
class BottomBarItem(val tag: String?, val position: Int) {
    var view: View? = null
        private set

    var selected = false
        set(value) {
            field = value
            notifySelected()
        }

    fun key(): String? = tag

    /** The tab's view (title over an icon); its tag is this item, which BottomTabLayout's click handler reads. */
    fun createView(parent: ViewGroup): View? {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_tab, parent, false)
        v.findViewById<TextView>(R.id.tv_tab_title)?.text = TITLES[tag]?.let { parent.context.getString(it) } ?: tag
        v.tag = this
        view = v
        return v
    }

    /** Shows the selected state on the view (icon and title colours). */
    fun notifySelected() {
        view?.isSelected = selected
    }

    /** The tab's screen; a key whose screen is not in the app shows a placeholder page. */
    fun createFragment(position: Int): Fragment = when (tag) {
        "tab_clean" -> CleanFragment(host, position)
        "tab_space" -> PhoneSpaceFragment(host, position)
        "tab_news" -> NewsFragment(host)
        "tab_video" -> VideoFragment(host)
        "tab_wifi" -> WifiFragment()
        "tab_weather" -> WeatherFragment(host)
        "tab_font" -> TextFontFragment()
        "tab_setting" -> SettingFragment()
        else -> Fragment(R.layout.fragment_tab_placeholder)
    }

    companion object {
        /** Tells the main screen when a tab comes back into view, so it can show its ads again. */
        private val host = FragmentVisibilityListener { hidden, activity ->
            if (!hidden) (activity as? AdRefreshable)?.onRefreshAds()
        }

        private val TITLES = mapOf(
            "tab_clean" to R.string.bottom_tab_clean, "tab_space" to R.string.bottom_tab_space,
            "tab_news" to R.string.bottom_tab_news, "tab_video" to R.string.bottom_tab_video,
            "tab_wifi" to R.string.bottom_tab_wifi, "tab_weather" to R.string.bottom_tab_weather,
            "tab_forty" to R.string.bottom_tab_forty, "tab_safe" to R.string.bottom_tab_safe,
            "tab_speed" to R.string.bottom_tab_speed, "tab_font" to R.string.bottom_tab_font,
            "tab_setting" to R.string.bottom_tab_setting
        )
    }
}
