/*
 * Shows a progress spinner while the view model pings a host, then fills the loss, sent, received
 * and delay views from the result and adds three rows whose values come from randomInRange. The
 * ping callback is the only place the spinner is dismissed, so it stays up until runPingTest
 * delivers. The button opens CommonResultActivity through the companion's openResult and closes
 * this screen.
 */
package com.bytedance.sdk.d

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.app.core.AdLoader
import com.app.core.AdSlot2
import com.app.core.isAllowedWithPrivacy
import com.bytedance.sdk.d.databinding.ActivityDelayTestBinding
import kotlin.LazyThreadSafetyMode

class DelayTestActivity : AacActivity<DelayTestViewModel>() {
    /**
     * The synchronized lazy creates the view model once, and ViewModelProvider scopes it to this
     * activity.
     */
    override val viewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProvider(this)[DelayTestViewModel::class.java]
    }

    // The binding's static inflate factory is looked up by its name.
    override val viewBinding: ActivityDelayTestBinding by lazy {
        // inflate is static, so invoke gets null as its receiver, and getMethod throws if no
        // one-argument inflate exists.
        ActivityDelayTestBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ActivityDelayTestBinding
    }

    companion object {
        /**
         * Gives code outside the class a way to reach the private showResultAndFinish.
         */
        fun openResult(activity: DelayTestActivity) {
            activity.showResultAndFinish()
        }
    }

    private fun showResultAndFinish() {
        Intent(this, CommonResultActivity::class.java)
            .also {
                it.putExtra("content", "优化已完成")
                startActivity(it)
                // Finishing right after startActivity means pressing back on the result screen
                // does not return here.
                finish()
            }
    }

    @SuppressLint("SetTextI18n")
    override fun initContent(savedInstanceState: Bundle?) {
        val dialog = AlertDialog.Builder(this, R.style.Transparent)
            .setView(ProgressBar(this))
            .create()
        dialog.show()
        viewBinding.titleBar.also {
            it.setTitleText("延时测试", "#ffffff")
            it.setTitleBgColor("#00000000")
        }
        viewModel.runPingTest { result ->
            viewBinding.apply {
                tvLossRate.text = result.lossRate
                tvSend.text = result.sent
                tvReceived.text = result.received
                tvDelay.text = result.delay
                // The same number feeds both the bar and its label, for example 12 gives
                // secondaryProgress 12 and the text "12ms".
                val wechatDelay = viewModel.randomInRange(5, 20)
                progressWechat.secondaryProgress = wechatDelay
                tvDelayWechat.text = "${wechatDelay}ms"
                val weiboDelay = viewModel.randomInRange(8, 25)
                progressWeibo.secondaryProgress = weiboDelay
                tvDelayWeibo.text = "${weiboDelay}ms"
                val taobaoDelay = viewModel.randomInRange(10, 30)
                progressTaobao.secondaryProgress = taobaoDelay
                tvDelayTaobao.text = "${taobaoDelay}ms"
            }
            dialog.dismiss()
        }
        viewBinding.btn.setOnClickListener {
            // Clicks stay off for 1000 ms so a double tap cannot start the result screen twice.
            it.isClickable = false
            openResult(this)
            it.postDelayed({ it.isClickable = true }, 1000)
        }
        // An ad is requested only when isAllowedWithPrivacy() returns false.
        if (!isAllowedWithPrivacy()) {
            AdLoader.loadAd(this, AdSlot2.slot)
        }
    }
}
