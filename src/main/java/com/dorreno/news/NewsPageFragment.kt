/*
 * Shows a content feed tab with a banner ad above it, using two containers of the view binding.
 * initData, run from onViewCreated, reads the tab id and starts loadFeed and loadBannerAd.
 * onResume calls loadBannerAd once, guarded by bannerLoaded, and shows adView over the feed until
 * content appears. After a failure, onResume reloads the feed. The feed listener sets
 * contentImpressed and loadFailed and swaps adView and contentAdView in the feed container.
 */
package com.dorreno.news

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import com.app.core.AdListener
import com.app.core.AdSlot2
import com.app.core.NativeAdLoader
import com.app.core.isAllowedWithPrivacy
import com.app.core.runSafely
import com.baidu.mobads.sdk.api.CPUWebAdRequestParam
import com.baidu.mobads.sdk.api.CpuAdView
import com.baidu.mobads.sdk.api.CpuLpFontSize
import com.dorreno.news.databinding.FragmentNewsPageBinding
import com.qq.e.news.RefreshView
import com.qq.e.news.ScanErrorPageView
import java.util.UUID

class NewsPageFragment : NewsBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through ?. and does
     * nothing while no view exists.
     */
    var binding: FragmentNewsPageBinding? = null

    /**
     * Replaced by the "key" argument in initData and reused on every reload.
     */
    private var tabId: Int = 1022

    /**
     * Lazy, so the same instance is added to and removed from the feed container each time;
     * without an activity it uses a newly constructed FragmentActivity as context.
     */
    private val adView by lazy {
        RefreshView(activity ?: FragmentActivity())
    }

    private val contentAdView by lazy {
        ScanErrorPageView(activity ?: FragmentActivity())
    }

    /**
     * Makes onResume call loadBannerAd at most once per fragment instance.
     */
    private var bannerLoaded = false

    private var contentImpressed = false

    /**
     * True from a feed load error until the next impression or refresh click; makes onResume
     * reload the feed.
     */
    private var loadFailed = false

    /**
     * Requests a native ad only when isAllowedWithPrivacy returns false; the container stays
     * transparent until an ad arrives.
     */
    private fun loadBannerAd() {
        val ctx = requireContext()
        if (!isAllowedWithPrivacy(ctx)) {
            binding?.bannerContainer?.setBackgroundColor(Color.TRANSPARENT)
            val nativeAdLoader = NativeAdLoader(this.activity, AdSlot2.bannerSlotId)
            nativeAdLoader.loadAd(object : AdListener {
                override fun onAdError() {

                }

                override fun onAdLoaded() {
                    binding?.bannerContainer?.removeAllViews()
                    binding?.bannerContainer?.setBackgroundColor(Color.WHITE)
                    // If the loader has no view, the container stays empty but white.
                    val adView = nativeAdLoader.adView ?: return
                    val layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                    binding?.bannerContainer?.addView(adView, layoutParams)
                }

                override fun onAdShow() {

                }

                override fun onAdClicked() {

                }

                override fun onAdClosed() {

                }

            }, true)
        }
    }

    /**
     * addView throws if the view still has a parent, and the whole body runs inside runSafely.
     */
    private fun addAdView(view: View) = runSafely {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        binding?.feedContainer?.addView(view, layoutParams)
    }

    /**
     * Builds a new CpuAdView for channel i, clears the feed container and shows the new view.
     */
    private fun loadFeed(i: Int = 1022) {

        // 用户唯一标识
        var utm = activity?.getSharedPreferences("com.spf.s", Context.MODE_PRIVATE)
            ?.getString("bd_out_id", "") ?: ""
        // Generated once and stored under bd_out_id, so later loads send the same custom user id.
        // For example, a UUID without hyphens has 32 hex chars and is cut to its first 16.
        if (TextUtils.isEmpty(utm)) {
            utm = UUID.randomUUID().toString().replace("-", "").substring(0, 16)
            activity?.getSharedPreferences("com.spf.s", Context.MODE_PRIVATE)
                ?.edit {
                    putString("bd_out_id", utm)
                }
        }

        // 获取内容 视图
        val cpuRequestParamBuilder = CPUWebAdRequestParam.Builder()
            .setLpFontSize(CpuLpFontSize.REGULAR)
            .setLpDarkMode(false)
            .setCustomUserId(utm)
        if (!TextUtils.isEmpty(AdSlot2.subChannelId)) {
            cpuRequestParamBuilder.setSubChannelId(AdSlot2.subChannelId)
        }
        val feedView =
            CpuAdView(
                activity,
                AdSlot2.cpuSlotId,
                i,
                cpuRequestParamBuilder.build(),
                object : CpuAdView.CpuAdViewInternalStatusListener {
                    override fun onAdClick() {}
                    override fun onExitLp() {}
                    override fun onLpContentStatus(data: MutableMap<String, Any>?) {}
                    // The first shown content clears the error flag and removes the adView
                    // placeholder.
                    override fun onContentImpression(impressionContentNums: String) {
                        contentImpressed = true
                        loadFailed = false
                        binding?.feedContainer?.removeView(adView)
                    }

                    // Replaces the placeholder with contentAdView. Its click removes
                    // contentAdView, calls loadFeed again and puts adView back.
                    override fun loadDataError(message: String) {
                        loadFailed = true
                        binding?.feedContainer?.removeView(adView)
                        contentAdView.setRefreshClick {
                            loadFailed = false
                            binding?.feedContainer?.removeView(contentAdView)
                            loadFeed(tabId)
                            addAdView(adView)
                        }
                        addAdView(contentAdView)
                    }

                    override fun onAdImpression(impressionAdNums: String) {}
                    override fun onContentClick() {}
                })

        // Removes placeholders and any earlier feed view before the new one is requested and
        // added.
        binding?.feedContainer?.removeAllViews()
        feedView.requestData()
        addAdView(feedView)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentNewsPageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (!bannerLoaded) {
            bannerLoaded = true
            loadBannerAd()
        }
        // Adds the placeholder again while neither content nor an error has been seen.
        if (!contentImpressed && !loadFailed) {
            addAdView(adView)
        }
        // Retries after an error, for example when returning to the tab.
        if (loadFailed) {
            loadFeed(tabId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        super.onViewCreated(view, savedInstanceState)
    }

    fun initData() {
        runSafely {
            // Falls back to 1022 when there are no arguments or no "key".
            tabId = (arguments ?: Bundle()).getInt("key", 1022)
        }
        loadFeed(tabId)
        loadBannerAd()
    }
}
