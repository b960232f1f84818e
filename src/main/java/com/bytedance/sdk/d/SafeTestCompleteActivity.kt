/*
 * Shows the scan result screen that SafeTextActivity opens. initContent reads the mode_safe and
 * all_complete extras, sets the network label and the result texts, and then calls showPopup.
 * showPopup loads a feed ad into adContainer unless checkPrivacyTimeOut returns true. The loader
 * it returns is kept in dialog so that onDestroy can release it.
 */
package com.bytedance.sdk.d

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.bytedance.sdk.d.databinding.ActivitySafeTestCompleteBinding
import com.app.core.AdLoader
import com.app.core.AdSlot
import com.app.core.FeedAdLoader
import com.app.core.NetworkUtils2
import com.app.core.ScreenUtils
import com.app.core.WifiConnector
import com.app.core.checkPrivacyTimeOut
import org.koin.android.ext.android.inject

/**
 * 安全检测完成界面
 */
class SafeTestCompleteActivity : AacActivity<BaseViewModel>() {

    override val viewModel: BaseViewModel by inject()

    // 通过反射调用绑定类的静态方法创建视图绑定
    override val viewBinding: ActivitySafeTestCompleteBinding by lazy {
        ActivitySafeTestCompleteBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivitySafeTestCompleteBinding
    }
    /**
     * Read from mode_safe. When it is true, the network name is hidden and the no-risk text is
     * shown whatever allComplete holds.
     */
    var safeMode = false
    var allComplete = true

    /**
     * Stays null until showPopup gets past the privacy check, which is why onDestroy uses a
     * null-checked call.
     */
    var dialog: FeedAdLoader? = null

    private fun showPopup() {
        if (checkPrivacyTimeOut(this)) {
            return
        }
        // The width is the screen width minus 10, so 1080 requests 1070. The height matches the
        // parent.
        dialog = AdLoader.loadFeedAd(
            this,
            viewBinding.adContainer,
            AdSlot.SAFE_TEST_FEED,
            ScreenUtils.getScreenWidth(this).toInt() - 10,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    }

    override fun onDestroy() {
        dialog?.destroy()
        super.onDestroy()
    }

    override fun initContent(savedInstanceState: Bundle?) {
        safeMode = intent.getBooleanExtra("mode_safe", false)
        allComplete = intent.getBooleanExtra("all_complete", true)

        viewBinding.titleBar.setTitleText(
            "安全检测", titleTextColor = "#ffffff"
        )
        viewBinding.titleBar.setTitleBgColor("#00000000")
        if (NetworkUtils2.isWifiAvailable()) {
            // Uses an empty string when getSSID returns null.
            viewBinding.tvWifiName.text = WifiConnector(this).getWifiInfo().getSSID() ?: ""
        } else {
            viewBinding.tvWifiName.text = "数据网络"
        }
        if (safeMode) {
            viewBinding.tvWifiName.isVisible = false
            viewBinding.tv.text = "未检测出风险"
        } else {
            // When allComplete is true, the layout's own default texts stay in place.
            if (!allComplete) {
                viewBinding.tv.text = "WiFi网络不稳定"
                viewBinding.tvDesc.text = "扫描未完成，请谨慎使用"
            }
        }
        showPopup()
    }

}
