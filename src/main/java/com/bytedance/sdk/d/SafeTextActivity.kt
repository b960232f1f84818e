/*
 * Runs a timed, animated checklist. Each animated value from 0 up to the last index marks that
 * item as passed when Wi-Fi is available and as failed otherwise. When the last item is marked,
 * the listener opens SafeTestCompleteActivity with the mode and the overall result and then
 * finishes. If the activity is paused at that moment, the listener records step 5 instead, and
 * onResume does the navigation. onDestroy stops the animator and releases the popup ad.
 */
package com.bytedance.sdk.d

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.bytedance.sdk.d.databinding.ActivitySafeTextBinding
import com.app.core.AdLoader
import com.app.core.AdSlot
import com.app.core.NetworkUtils2
import com.app.core.PopupAd
import com.app.core.WifiConnector
import com.app.core.checkPrivacyTimeOut
import org.koin.android.ext.android.inject

/**
 * 安全检测
 */
class SafeTextActivity : AacActivity<BaseViewModel>() {

    override val viewModel: BaseViewModel by inject()

    // 通过反射调用绑定类的静态方法创建视图绑定
    override val viewBinding: ActivitySafeTextBinding by lazy {
        ActivitySafeTextBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivitySafeTextBinding
    }

    var safeMode = false

    /**
     * Filled in onCreateComplete. Its order is the order in which items are marked, and its size
     * decides which animated value ends the scan.
     */
    var detectItems = arrayListOf<WifiDetectItemView>()
    /**
     * True between onPause and onResume. The listener reads it to choose between navigating now
     * and deferring through step.
     */
    private var paused = false

    private var popup: PopupAd? = null

    override fun onDestroy() {
        // Stops a scan that is still running so that no further frames reach the listener after
        // destruction.
        if (animator.isRunning) {
            animator.cancel()
        }
        animator.removeUpdateListener(updateListener)
        animator.removeAllUpdateListeners()
        popup?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        paused = true
        super.onPause()
    }

    override fun onResume() {
        paused = false
        // step is 5 only when the scan ended while paused, so the deferred navigation happens
        // here.
        if (step == 5) {
            startActivity(Intent(this@SafeTextActivity, SafeTestCompleteActivity::class.java).apply {
                putExtra("mode_safe", safeMode)
                putExtra("all_complete", allPassed)
            })
            finish()
        }
        super.onResume()
    }

    override fun onCreateComplete() {
        super.onCreateComplete()
        detectItems.add(viewBinding.detectItem01)
        detectItems.add(viewBinding.detectItem02)
        detectItems.add(viewBinding.detectItem03)
        // When the privacy check returns true, item 04 is hidden and left out of the list. The
        // later items then shift down one index, and the scan ends at value 4 instead of 5.
        if (checkPrivacyTimeOut(this)) {
            viewBinding.detectItem04.isGone = true
        } else {
            detectItems.add(viewBinding.detectItem04)
        }
        detectItems.add(viewBinding.detectItem05)
        detectItems.add(viewBinding.detectItem06)
        // The listener is attached only after detectItems is filled, because it indexes into that
        // list.
        animator.addUpdateListener(updateListener)
        animator.start()
    }

    /**
     * Animates integers from -1 to 5 over 8000 ms. The starting -1 is skipped by the range check
     * in the listener.
     */
    val animator = ValueAnimator.ofInt(-1, 5).setDuration(8000)

    /**
     * Starts true and becomes false once any item is marked while Wi-Fi is unavailable. It is
     * passed on as all_complete.
     */
    var allPassed = true
    /**
     * Stays -1 until the scan ends while paused, then becomes 5, which onResume checks for.
     */
    private var step = -1
    private val updateListener =
        ValueAnimator.AnimatorUpdateListener {
            val step1 = it.animatedValue as Int
            val itemSize = detectItems.size
            // Skips -1 and any value past the end of the list, such as 5 when only five items are
            // present.
            if (!(step1 < 0 || itemSize <= step1)) {
                viewBinding.tvDescribe.text = detectItems[step1].getText()
                if (NetworkUtils2.isWifiAvailable()) {
                    // The listener fires on every animation frame, so the same item can be given
                    // its status several times.
                    detectItems[step1].setDecectStatus(1)
                } else {
                    detectItems[step1].setDecectStatus(2)
                    allPassed = false
                }
            }
            // With six items the scan ends at value 5. With five it ends at 4 while the animator
            // keeps running. Repeat frames can meet this condition again, and the isFinishing
            // check stops the result screen from being started twice.
            if (step1 == detectItems.size - 1) {
                // 检测完成！
                viewBinding.tvDetect.text = "检测完成"
                viewBinding.scanView.stopAnimation()
                if (!paused) {
                    if (!isFinishing) {
                        startActivity(
                            Intent(
                                this@SafeTextActivity,
                                SafeTestCompleteActivity::class.java
                            ).
                            apply {
                                putExtra("mode_safe", safeMode)
                                putExtra("all_complete", allPassed)
                            }
                        )
                        finish()
                    }
                } else {
                    // Leaves the navigation to onResume rather than starting an activity while
                    // paused.
                    step = 5
                }
            }
        }

    override fun initContent(savedInstanceState: Bundle?) {
        safeMode = intent.getBooleanExtra("mode_safe", false)
        viewBinding.titleBar.setTitleText(
            "安全扫描", titleTextColor = "#ffffff"
        )
        viewBinding.titleBar.setTitleBgColor("#00000000")
        if (NetworkUtils2.isWifiAvailable()) {
            viewBinding.tvWifiName.text = WifiConnector(this).getWifiInfo().getSSID() ?: ""
        } else {
            viewBinding.tvWifiName.text = "数据网络"
            viewBinding.tvWifiName.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.mipmap.icon_s_4g), null, null, null)
        }
        // Safe mode hides the network label and swaps in app-check wording for the six items, but
        // marking still depends only on Wi-Fi availability.
        if (safeMode) {
            viewBinding.tvWifiName.isVisible = false
            viewBinding.tvTitle.text = "软件安全扫描"
            viewBinding.detectItem01.text = "检查是否存在隐私泄漏"
            viewBinding.detectItem02.text = "检查应用后台耗电行为"
            viewBinding.detectItem03.text = "检查是否存在网络劫持"
            viewBinding.detectItem04.text = "检查是否存在恶意扣费"
            viewBinding.detectItem05.text = "检查后台获取位置信息"
            viewBinding.detectItem06.text = "检查是否存在恶意插件"
        }
        // When the check returns true, popup stays null, which the null-checked destroy in
        // onDestroy handles.
        if (!checkPrivacyTimeOut(this)) {
            popup = AdLoader.loadPopupAd(this, AdSlot.SAFE_SCAN_POPUP)
        }
    }
}
