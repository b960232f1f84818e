package com.bytedance.sdk.d

import android.os.Bundle
import com.bytedance.sdk.d.databinding.ActivityNetWorkTestCompleteBinding
import com.app.core.AdLoader
import com.app.core.AdSlot2
import com.app.core.FeedAdLoader
import com.app.core.PingTester
import com.app.core.ScreenUtils
import com.app.core.isAllowedWithPrivacy
import com.app.core.runSafely
import org.koin.android.ext.android.inject
import java.text.DecimalFormat

/**
 * Shows the speed test results passed in through the "downKey" and "upKey" extras, in Mbps.
 */
class NetWorkTestCompleteActivity : AacActivity<BaseViewModel>() {
    /**
     * 上行速度
     */
    var upSpeed: Double = 0.0

    /**
     * 下行速度
     */
    var downSpeed: Double = 0.0

    private var timerTask: FeedAdLoader? = null

    private fun showAd() {
        if (isAllowedWithPrivacy(this)) {
            return
        }
        timerTask = AdLoader.loadFeedAd(
            this, binding.adContainer, AdSlot2.FEED, ScreenUtils.getScreenWidth(this).toInt() - 10, -1
        )
    }

    override fun onDestroy() {
        // The feed ad is released before the activity is torn down.
        timerTask?.destroy()
        super.onDestroy()
    }

    override fun initContent(savedInstanceState: Bundle?) {
        // Prints up to two decimals with no trailing zeros, e.g. 12.50 shows as "12.5".
        val decimalFormat = DecimalFormat("#.##")
        binding.tvPing.text = "${decimalFormat.format(PingTester.latency())} ms"
        binding.titleBar.setTitleText("WiFi测速", "#ffffff")
        binding.titleBar.setTitleBgColor("#00000000")
        runSafely {
            // Missing extras leave both speeds at 0.0.
            downSpeed = intent.getDoubleExtra("downKey", 0.0)
            upSpeed = intent.getDoubleExtra("upKey", 0.0)
        }
        binding.tvDownload.text = "${decimalFormat.format(downSpeed)} Mbps"
        binding.tvUpload.text = "${decimalFormat.format(upSpeed)} Mbps"
        // The percentage is drawn at random from a band chosen by the download speed. Both ends of
        // each IntRange can be drawn.
        binding.rate.text = when (downSpeed) {
            in 0.0..2.0 -> {
                "${(30..45).random()}%"
            }

            in 2.0..3.0 -> {
                "${(45..60).random()}%"
            }

            in 3.0..5.0 -> {
                "${(60..70).random()}%"
            }

            in 5.0..10.0 -> {
                "${(70..80).random()}%"
            }

            else -> {
                "${(80..90).random()}%"
            }
        }
        showAd()

    }

    private val lazyViewModel: BaseViewModel by inject()

    override val viewModel: BaseViewModel
        get() = lazyViewModel

    // 初始化视图绑定
    override val viewBinding: ActivityNetWorkTestCompleteBinding
        get() = binding

    /**
     * Inflated on first access, so viewBinding and every binding use share one instance.
     */
    private val binding by lazy { ActivityNetWorkTestCompleteBinding.inflate(layoutInflater) }
}
