/*
 * Shows a bottom-anchored dialog for one scanned network, with buttons to connect, unlock the key,
 * open details or close. initView wires every click listener on the lazily inflated binding. The
 * connect paths branch by API level: Q and above open WifiSwitchDialog, while older versions take
 * a password through ConnectWifiDialog and pass it to WifiConnector.connect. The key button either
 * requests a reward ad and opens the connect UI, or goes straight to ConnectNetDialog, depending
 * on the ad slot IDs and isChannelAllowed. The two inner callback classes reset the connecting
 * flag and re-enable rlWifiKey when a reward flow ends.
 */
package com.bytedance.sdk.d

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import com.bytedance.sdk.d.databinding.DialogOpereateWifiBinding
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.app.core.ActivityTracker
import com.app.core.AdCloseCallback
import com.app.core.AdLoader
import com.app.core.AdSlotConfig
import com.app.core.DisplayUtil
import com.app.core.FeedAdLoader
import com.app.core.RewardAdCallbackAdapter
import com.app.core.RewardAdListener
import com.app.core.RewardAdShower
import com.app.core.WifiConnector
import com.app.core.isAllowedWithPrivacy
import com.app.core.isChannelAllowed
import com.app.core.showToast
import com.zt.base.ui.base.BaseActivity

/**
 * dataBena is the network that every action works on; the details button also passes it to
 * WifiDetailActivity.
 */
class OperateWifiDialog(context: Activity, private val dataBena: WifiBean) : WifiBaseDialog(context) {
    /**
     * Used only inside the pre-Q ConnectWifiDialog callbacks to start the actual connection.
     */
    private val wifiConnector = WifiConnector(context)
    /**
     * Stays null when isAllowedWithPrivacy is true, so dismiss must use a safe call on it.
     */
    private var tipPopup: FeedAdLoader? = null

    // 通过反射创建视图绑定并设置为对话框内容
    private val binding: DialogOpereateWifiBinding by lazy {
        // inflate is static, so it is invoked with a null receiver. The first access to binding
        // also calls setContentView, so whichever of initView or getViewBinding touches it first
        // attaches the content.
        val viewBinding = DialogOpereateWifiBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as DialogOpereateWifiBinding
        setContentView(viewBinding.root)
        viewBinding
    }

    /**
     * Every button path ends in dismiss, so the feed ad is destroyed after any action as well as
     * on close.
     */
    override fun dismiss() {
        tipPopup?.destroy()
        super.dismiss()
    }

    override fun initView() {
        binding.rlSafeConnect.setOnClickListener {
            // Each button disables itself and re-enables after 1000 ms, which suppresses double
            // taps opening two dialogs.
            it.isClickable = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 10及以上弹出切换Wifi对话框
                WifiSwitchDialog(context).show()
            } else {
                // 10以下弹窗输入密码后连接
                val connectDialog = ConnectWifiDialog(context, dataBena) {
                    // Inside this lambda, it is the value handed back by ConnectWifiDialog, not
                    // the clicked view. Open networks connect with a null password; all other
                    // cipher types pass that value.
                    if (wifiConnector.getCipherType(dataBena.capabilities) == WifiConnector.CipherType.WIFICIPHER_NOPASS) {
                        wifiConnector.connect(dataBena.wifiName, null, dataBena.capabilities)
                    } else {
                        wifiConnector.connect(dataBena.wifiName, it, dataBena.capabilities)
                    }
                }
                connectDialog.show()
            }
            // The follow-up dialog was already shown, so this one can close without taking it
            // down.
            dismiss()
            it.postDelayed({ it.isClickable = true }, 1000)
        }
        // This mirrors the key-button test below. For example, if both slot IDs are empty, the
        // first clause is false and the label is replaced; otherwise it stays as laid out unless
        // the channel is allowed.
        if ((!TextUtils.isEmpty(AdSlotConfig.REWARD_SLOT_ID) || !TextUtils.isEmpty(AdSlotConfig.BACKUP_SLOT_ID)) && !isChannelAllowed(context)) {

        } else {
            binding.tvSafe.text = "极速连接"
        }
        binding.rlWifiKey.setOnClickListener {
            it.isClickable = false
            // A network whose state equals this literal is not reconnected; the user only gets a
            // toast.
            if (dataBena.state == "已连接") {
                showToast("已连接此Wifi")
                dismiss()
            } else if ((TextUtils.isEmpty(AdSlotConfig.REWARD_SLOT_ID) && TextUtils.isEmpty(AdSlotConfig.BACKUP_SLOT_ID)) || isChannelAllowed(context)) {
                // 主slot是 REWARD_SLOT_ID
                AdLoader.showRewardAd(context, AdSlotConfig.REWARD_SLOT_ID, object : AdCloseCallback {
                    override fun onNoAd() {
                    }

                    override fun onAdClose() {
                        try {
                            // After the ad closes, the tracked foreground activity is finished
                            // unless it is a BaseActivity or its class name contains one of the
                            // listed substrings. Any exception here is only printed.
                            if (ActivityTracker.sCurrentActivityWeakRef == null) {
                                return
                            }
                            val currentActivity =
                                ActivityTracker.sCurrentActivityWeakRef!!.get()
                            currentActivity?.let {
                                if (
                                    it !is BaseActivity &&
                                    !it.javaClass.name.contains("com.ll.lib") &&
                                    !it.javaClass.name.contains("com.bytedance.a.dk.Aaa") &&
                                    !it.javaClass.name.contains("com.dradenix.weather") &&
                                    !it.javaClass.name.contains("CommonResultActivity") &&
                                    !it.javaClass.name.contains("DelayTestActivity") &&
                                    !it.javaClass.name.contains("NetWorkTestCompleteActivity") &&
                                    !it.javaClass.name.contains("NetworkTextActivity") &&
                                    !it.javaClass.name.contains("ProtectNetActivity") &&
                                    !it.javaClass.name.contains("SafeTestCompleteActivity") &&
                                    !it.javaClass.name.contains("SafeTextActivity") &&
                                    !it.javaClass.name.contains("WifiDetailActivity")
                                ) {
                                    currentActivity.finish()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onAdShow() {
                    }

                    override fun onAdComplete() {

                    }

                    override fun onError(code: Int, msg: String?) {

                    }

                    override fun onCancel() {

                    }
                })
                // The connect UI opens right after showRewardAd returns, without waiting for any
                // ad callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 10及以上弹出切换Wifi对话框
                    WifiSwitchDialog(context).show()
                } else {
                    // 10以下弹窗输入密码后连接
                    val connectDialog = ConnectWifiDialog(context, dataBena) {
                        if (wifiConnector.getCipherType(dataBena.capabilities) == WifiConnector.CipherType.WIFICIPHER_NOPASS) {
                            wifiConnector.connect(dataBena.wifiName, null, dataBena.capabilities)
                        } else {
                            wifiConnector.connect(dataBena.wifiName, it, dataBena.capabilities)
                        }
                    }
                    connectDialog.show()
                }
                dismiss()
            } else {
                // With slots configured and the channel not allowed, the user connects directly,
                // with no ad.
                ConnectNetDialog(context, dataBena).show()
                dismiss()
            }
            it.postDelayed({ it.isClickable = true }, 1000)
        }
        binding.rlWifiDetail.setOnClickListener {
            it.isClickable = false
            val intent = Intent(context, WifiDetailActivity::class.java)
            // WifiBean goes in as a typed extra, so it must be Serializable or Parcelable for this
            // overload to apply.
            intent.putExtra("wifi_key", dataBena)
            context.startActivity(intent)
            dismiss()
            it.postDelayed({ it.isClickable = true }, 1000)
        }
        binding.ivClose.setOnClickListener {
            it.isClickable = false
            dismiss()
            it.postDelayed({ it.isClickable = true }, 1000)
        }
        binding.tvContent.text = dataBena.wifiName
        if (!isAllowedWithPrivacy(context)) {
            // The feed ad is sized to the screen width minus 10, with -1 passed as the height.
            tipPopup = AdLoader.loadFeedAd(context, binding.flAdContainer, AdSlotConfig.FEED_SLOT_ID, DisplayUtil.getScreenWidth(context) - 10, -1)
        }
    }

    /**
     * rewardVerified is written by onRewardVerify and read in onAdClose. connecting is cleared by
     * every callback that ends a reward flow.
     */
    var rewardVerified = false
    var connecting = false

    override fun onWindowReady(window: Window) {
        super.onWindowReady(window)
        // Anchors the dialog to the bottom edge of the window.
        window.setGravity(Gravity.BOTTOM)
    }

    override fun getDimAmount(): Float {
        // Half-strength dim behind the dialog.
        return 0.5f
    }

    /**
     * Triggers inflation and setContentView if binding was not touched yet.
     */
    override fun getViewBinding(): DialogOpereateWifiBinding {
        return binding
    }

    /**
     * On no ad or on error, this callback falls back to ConnectNetDialog. Only onError also
     * dismisses this dialog. onAdClose applies the same finish rule as the key button.
     */
    private inner class ConnectFailCallback(private val dialog: OperateWifiDialog) : AdCloseCallback {
        override fun onCancel() {
            dialog.connecting = false
        }

        override fun onNoAd() {
            ConnectNetDialog(context, dataBena).show()
            dialog.connecting = false
        }

        override fun onError(code: Int, msg: String?) {
            dialog.connecting = false
            ConnectNetDialog(context, dataBena).show()
            dialog.dismiss()
        }

        override fun onAdShow() {}

        override fun onAdComplete() {}

        override fun onAdClose() {
            try {
                if (ActivityTracker.sCurrentActivityWeakRef == null) {
                    return
                }
                val currentActivity =
                    ActivityTracker.sCurrentActivityWeakRef!!.get()
                currentActivity?.let {
                    if (
                        it !is BaseActivity &&
                        !it.javaClass.name.contains("com.ll.lib") &&
                        !it.javaClass.name.contains("com.bytedance.a.dk.Aaa") &&
                        !it.javaClass.name.contains("com.dradenix.weather") &&
                        !it.javaClass.name.contains("CommonResultActivity") &&
                        !it.javaClass.name.contains("DelayTestActivity") &&
                        !it.javaClass.name.contains("NetWorkTestCompleteActivity") &&
                        !it.javaClass.name.contains("NetworkTextActivity") &&
                        !it.javaClass.name.contains("ProtectNetActivity") &&
                        !it.javaClass.name.contains("SafeTestCompleteActivity") &&
                        !it.javaClass.name.contains("SafeTextActivity") &&
                        !it.javaClass.name.contains("WifiDetailActivity")
                    ) {
                        currentActivity.finish()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the reward video through shower once it is cached. Every ending path clears connecting
     * and re-enables rlWifiKey so the key button works again.
     */
    private inner class RewardConnectCallback(
        private val dialog: OperateWifiDialog,
        private val shower: RewardAdShower
    ) : RewardAdCallbackAdapter() {
        override fun onRewardVideoAdLoad(rewardVideoAd: TTRewardVideoAd?) {
            super.onRewardVideoAdLoad(rewardVideoAd)
        }

        override fun onRewardVideoCached(rewardVideoAd: TTRewardVideoAd?) {
            super.onRewardVideoCached(rewardVideoAd)
            // The video is shown from the cached callback, not on load, so playback starts only
            // once it is locally available.
            shower.show(dialog.context, object : RewardAdListener() {
                override fun onRewardVerify(
                    rewardVerify: Boolean,
                    rewardAmount: Int,
                    rewardName: String?,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                    dialog.connecting = false
                    binding.rlWifiKey.isEnabled = true
                    // The verify result is stored here and only acted on later, when the ad
                    // closes.
                    dialog.rewardVerified = rewardVerify
                }

                override fun onAdClose() {
                    super.onAdClose()
                    dialog.connecting = false
                    binding.rlWifiKey.isEnabled = true
                    // For example, onRewardVerify(true, …) followed by a close opens
                    // ConnectNetDialog. A false verify, or a close with no verify at all, shows
                    // the toast instead and connects nothing.
                    if (dialog.rewardVerified) {
                        ConnectNetDialog(context, dataBena).show()
                        dismiss()
                    } else {
                        showToast("需要看完视频才能获取免费解锁次数", 0)
                        dismiss()
                    }
                }

                // A playback error falls back to connecting without granting a reward.
                override fun onVideoError() {
                    super.onVideoError()
                    dialog.connecting = false
                    binding.rlWifiKey.isEnabled = true
                    // 错误后直接连
                    ConnectNetDialog(context, dataBena).show()
                    dismiss()
                }
            })
        }

        override fun onError(code: Int, msg: String?) {
            super.onError(code, msg)
            // A load error takes the same fallback: the user connects directly and this dialog is
            // dismissed.
            dialog.connecting = false
            binding.rlWifiKey.isEnabled = true
            // 错误后直接连
            ConnectNetDialog(context, dataBena).show()
            dismiss()
        }
    }
}
