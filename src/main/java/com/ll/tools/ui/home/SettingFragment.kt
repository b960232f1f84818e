/*
 * Settings screen that inflates its view binding, wires taps on its rows to open the privacy web
 * page, about and feedback screens or show version toasts, and loads a feed ad into an anchor view
 * each time the fragment is unhidden. The binding is created in onCreateView before initViews
 * runs, because every step there reads it through binding. The ad loader held in popup is replaced
 * on each unhide and destroyed with the fragment, and the two tap counters carry state between
 * version-row taps.
 */
package com.ll.tools.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.core.AdLoader
import com.app.core.AdSlot2
import com.app.core.AppContext
import com.app.core.AppUtils
import com.app.core.FeedAdLoader
import com.app.core.ScreenUtils
import com.app.core.SettingsStore
import com.app.core.ToastUtils
import com.app.core.getSourceChannel
import com.app.core.isAllowedWithPrivacy
import com.ll.tools.databinding.FragmentSettingBinding
import com.ll.tools.ui.activity.AboutUsActivity
import com.ll.tools.ui.activity.FeedbackActivity
import com.ll.tools.ui.activity.WebViewActivity
import com.zt.base.util.StatusBarUtil

class SettingFragment : HomeBaseFragment() {

    private var binding: FragmentSettingBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSettingBinding.inflate(inflater, container, false)
        initViews()
        return binding?.root
    }

    /**
     * Holds only the latest ad loader; showPopup destroys the previous one before assigning a new
     * one.
     */
    private var popup: FeedAdLoader? = null

    override fun onDestroy() {
        super.onDestroy()
        if (popup != null) {
            popup?.destroy()
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            showPopup()
        }
    }

    private fun showPopup() {
        if (requireContext().isAllowedWithPrivacy()) {
            return
        }
        val screenWidth = ScreenUtils.getScreenWidth(activity).toInt()
        // For example, a screen width of 1080 gives an ad width of 1070.
        val width = screenWidth - 10
        // Destroys the earlier ad before loading a new one, so repeated unhides do not leave older
        // loaders alive.
        popup?.destroy()
        popup = AdLoader.loadFeedAd(
            activity,
            binding?.popupAnchor,
            AdSlot2.feedSlot,
            width,
            -1
        )
    }

    private var lastClickTime = 0L
    private var clickCount = 0

    private fun initViews() {
        // The status-bar top padding applies only when the host activity's local class name
        // contains "MainActivity".
        val isMain = requireActivity().localClassName.contains("MainActivity")
        if (isMain) {
            binding?.root?.setPadding(0, StatusBarUtil.getStatusBarHeight(requireContext()), 0, 0)
        }
        binding?.run {
            privacyItem.setOnClickListener {
                // Each row is disabled on tap and re-enabled one second later, so a double tap
                // does not start the screen twice.
                it.isClickable = false
                SettingsStore.put("privacy_link_status", true)
                // elapsedRealtime counts from boot and is not affected by wall-clock changes.
                SettingsStore.put("privacy_link_stamp", SystemClock.elapsedRealtime())
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", "https://www.sample-app.example/wifi/qnwifiprivacy.html")
                startActivity(intent)
                it.postDelayed({it.isClickable = true}, 1000)
            }
            aboutItem.setOnClickListener {
                it.isClickable = false
                val intent = Intent(context, AboutUsActivity::class.java)
                startActivity(intent)
                it.postDelayed({it.isClickable = true}, 1000)
            }
            feedbackItem.setOnClickListener{
                it.isClickable = false
                val intent = Intent(context, FeedbackActivity::class.java)
                startActivity(intent)
                it.postDelayed({it.isClickable = true}, 1000)
            }
            // More than four taps, each within two seconds of the last, reveal the install channel
            versionItem.setOnClickListener{
                it.isClickable = false
                val currentTime = System.currentTimeMillis()
                // Taps at 0, 1, 2, 3 and 4 seconds give counts 1 to 5, and the fifth shows the
                // channel. A gap of two seconds or more resets the count to 0, so the next tap
                // counts as 1. Because the row stays unclickable for a second, taps arrive at
                // least a second apart.
                if (currentTime - lastClickTime < 2000 || lastClickTime == 0L) {
                    clickCount++
                    lastClickTime = currentTime
                } else {
                    clickCount = 0
                    lastClickTime = 0L
                }
                if (clickCount > 4){
                    ToastUtils.show(context?.applicationContext,"channel is ${AppContext.context.getSourceChannel()}")
                } else {
                    ToastUtils.show(context?.applicationContext,"当前已是最新版本")
                }
                it.postDelayed({it.isClickable = true}, 1000)
            }
            versionText.text = "当前版本V" + AppUtils.getVersionName(
                context?.applicationContext,
                context?.packageName
            )
            // The ad is shown in popupAnchor, so this container stays hidden.
            adContainer.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
