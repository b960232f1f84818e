/*
 * Shows a dialog that reports a failed Wi-Fi unlock and lets the user either close it or load an
 * ad on the unlock slot. initView stores the constructor's bean and wires three buttons, and
 * showUnlockFailure can later replace that bean and pick which buttons are visible. The agree and
 * cancel buttons both dismiss the dialog, append the network's name to the shared
 * StateHolder.lastWifiName and post OPEN_UNLOCK to the shared state LiveData. The unlock button
 * loads an ad, and a successful ad opens DoctorHelpDialog for the same network.
 */
package com.bytedance.sdk.d

import android.app.Activity
import android.view.View
import com.app.core.AdCloseCallback
import com.app.core.ActivityTracker
import com.app.core.AdLoader
import com.app.core.AdSlot2
import com.app.core.EventTracker
import com.app.core.isHighFlagSet
import com.app.core.newBuilder
import com.app.core.showToast
import com.bytedance.sdk.d.databinding.DialogConnectNetErrorBinding
import com.zt.base.ui.base.BaseActivity

class ConnectNetErrorDialog(
    context: Activity,
    private val dataBena: WifiBean
) : WifiBaseDialog(context) {

    /**
     * Inflating also installs the root as the content view, so the first read of binding is what
     * gives the dialog its layout.
     */
    private val binding by lazy {
        DialogConnectNetErrorBinding.inflate(
            layoutInflater
        ).also {
            setContentView(it.root)
        }
    }
    /**
     * Holds the network the buttons act on; if showUnlockFailure sets it to null, the buttons fall
     * back to the literal "chinaNet".
     */
    private var currentBean: WifiBean? = null
    override fun getViewBinding() = binding

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun initView() {
        currentBean = dataBena
        // Each button is disabled on tap and re-enabled 1000 ms later, so repeated taps within a
        // second are ignored.
        binding.tvAgree.setOnClickListener {
            it.isClickable=false
            dismiss()
            // Builds on the existing lastWifiName with newBuilder and appends this network's name
            // instead of replacing the stored value.
            NewWifiViewModel.StateHolder.lastWifiName =
                newBuilder(NewWifiViewModel.StateHolder.lastWifiName).append(
                    currentBean?.wifiName ?: "chinaNet"
                ).toString()
            // Setting the value directly needs the main thread, which holds because click
            // listeners run on it.
            NewWifiViewModel.StateHolder.stateLiveData.value = NewWifiViewModel.WifiState.OPEN_UNLOCK
            it.postDelayed({
                it.isClickable=true
            },1000L)
        }
        // Does the same as the agree button, but logs a cancel event first.
        binding.tvCancel.setOnClickListener {
            it.isClickable=false
            EventTracker.onParamEvent("doctor_help", "cancel")
            dismiss()
            NewWifiViewModel.StateHolder.lastWifiName =
                newBuilder(NewWifiViewModel.StateHolder.lastWifiName).append(
                    currentBean?.wifiName ?: "chinaNet"
                ).toString()
            NewWifiViewModel.StateHolder.stateLiveData.value = NewWifiViewModel.WifiState.OPEN_UNLOCK
            it.postDelayed({
                it.isClickable=true
            },1000L)
        }

        binding.rlUnlockBtn.setOnClickListener {
            it.isClickable=false
            EventTracker.onParamEvent("doctor_help", "ok")
            AdLoader.load(context, AdSlot2.unlockSlot, object : AdCloseCallback {
                override fun onFail(code: Int, msg: String?) {
                    EventTracker.onParamEvent("doctor_help", "video_fail")
                    showToast("视频走丢了，请稍后再试")
                }

                override fun onShow() {
                }

                override fun onSkip() {

                }

                // After the ad closes, checks the tracked current activity, and does nothing if
                // the weak reference or its target is gone.
                override fun onClose() {
                    try {
                        val activity =
                            ActivityTracker.sCurrentActivityWeakRef?.get()
                                ?: return
                        // The screen names are matched as substrings of the full class name, so
                        // any class whose name contains one of them stays open.
                        when (activity) {
                            is BaseActivity -> return
                            else -> {
                                // Leave the app's own screens and known SDK screens open; finish any other one.
                                if (activity.javaClass.name.contains("com.ll.lib") ||
                                    activity.javaClass.name.contains("com.bytedance.a.dk.Aaa") ||
                                    activity.javaClass.name.contains("com.dradenix.weather") ||
                                    activity.javaClass.name.contains("CommonResultActivity") ||
                                    activity.javaClass.name.contains("DelayTestActivity") ||
                                    activity.javaClass.name.contains("NetWorkTestCompleteActivity") ||
                                    activity.javaClass.name.contains("NetworkTextActivity") ||
                                    activity.javaClass.name.contains("ProtectNetActivity") ||
                                    activity.javaClass.name.contains("SafeTestCompleteActivity") ||
                                    activity.javaClass.name.contains("SafeTextActivity") ||
                                    activity.javaClass.name.contains("WifiDetailActivity")
                                ) {
                                    return
                                }
                                activity.finish()
                            }
                        }
                    } catch (e: Exception) {
                        // The exception is only printed, so a failure here does not reach the ad
                        // callback's caller.
                        e.printStackTrace()
                    }
                }

                override fun onSuccess() {

                    // Uses the constructor's Activity because this dialog is already dismissed,
                    // and skips the follow-up dialog if that Activity is finishing or destroyed.
                    val  activity = context

                    if (activity.isFinishing || activity.isDestroyed){
                    }else{
                        DoctorHelpDialog(context,currentBean?.wifiName).show()
                    }
                }

                override fun onComplete() {

                }

            })
            // Runs right after load is requested, without waiting for any callback.
            dismiss()
            it.postDelayed({
                it.isClickable=true
            },1000L)
        }
    }

    /**
     * Switches the dialog to its failure text. When isHighFlagSet is true, it shows the unlock and
     * cancel rows and hides agree. Otherwise it shows only agree.
     */
    fun showUnlockFailure(bean: WifiBean?) {
        currentBean = bean
        binding.tvWifiName.text = "解锁WiFi失败"
        if (isHighFlagSet()) {
            binding.tvUnlockFailContent.text = "解锁WiFi失败，观看视频可以免费获取专家为您解锁"
            binding.rlUnlockBtn.visibility = View.VISIBLE
            binding.rlCancelBtn.visibility = View.VISIBLE
            binding.tvAgree.visibility = View.GONE
        } else {
            binding.tvUnlockFailContent.text = "解锁WiFi失败，请尝试解锁其他Wi-Fi"
            binding.rlUnlockBtn.visibility = View.GONE
            binding.rlCancelBtn.visibility = View.GONE
            binding.tvAgree.visibility = View.VISIBLE
        }

    }
}
