package com.bytedance.sdk.d

import android.app.Activity
import com.app.core.AdLoader
import com.app.core.AdSlot2
import com.app.core.FeedAdLoader
import com.app.core.ScreenUtils
import com.app.core.isAllowedWithPrivacy
import com.bytedance.sdk.d.databinding.DialogConnectNetBinding

/**
 * The "key" unlock of a network: on start it looks for a shared key for the network for three
 * seconds. The app holds no store of shared keys, so the search ends in ConnectNetErrorDialog.
 */
class ConnectNetDialog(context: Activity, private val dataBena: WifiBean) : WifiBaseDialog(context) {
    private var feedAd: FeedAdLoader? = null

    private val binding by lazy {
        DialogConnectNetBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    override fun getViewBinding() = binding

    override fun getDimAmount(): Float = 0.5f

    override fun initView() {
        binding.tvWifiName.text = dataBena.wifiName
        binding.tvAgree.setOnClickListener {
            it.isClickable = false
            binding.tvAgree.setText(R.string.wifi_unlocking)
            binding.imZhuan.animate().rotation(1080f).setDuration(3000).withEndAction { showUnlockFailure() }.start()
        }
        binding.tvCancel.setOnClickListener { dismiss() }
        if (!isAllowedWithPrivacy(context)) {
            feedAd = AdLoader.loadFeedAd(context, binding.bannerAd, AdSlot2.FEED, ScreenUtils.getScreenWidth(context).toInt() - 10, -1)
        }
    }

    private fun showUnlockFailure() {
        // A cancelled search (dialog closed) shows nothing.
        if (!isShowing || context.isFinishing) return
        dismiss()
        ConnectNetErrorDialog(context, dataBena).apply {
            show()
            showUnlockFailure(dataBena)
        }
    }

    override fun dismiss() {
        feedAd?.destroy()
        super.dismiss()
    }
}
