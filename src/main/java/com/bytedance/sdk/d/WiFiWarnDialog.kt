/*
 * Fills the title and the message, with the network name put into the message. Confirm and cancel
 * each dismiss the dialog first and then report true or false to onResult. Closing the dialog any
 * other way, such as with the back key, does not call onResult.
 */
package com.bytedance.sdk.d

import android.app.Activity
import com.bytedance.sdk.d.databinding.DialogWifiSwitchBinding

/** Says that a network has used up its queue jumps; onResult(true) when the user confirms. */
class WiFiWarnDialog(context: Activity, private val wifiName: String, private val onResult: (Boolean) -> Unit) :
    WifiBaseDialog(context) {
    private val binding by lazy {
        DialogWifiSwitchBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    override fun getViewBinding() = binding

    override fun getDimAmount(): Float = 0.5f

    override fun initView() {
        binding.tvTitle.setText(R.string.wifi_warn_title)
        binding.tvContent.text = context.getString(R.string.wifi_warn_content, wifiName)
        binding.rlConfirmBtn.setOnClickListener {
            dismiss()
            onResult(true)
        }
        binding.rlCancelBtn.setOnClickListener {
            dismiss()
            onResult(false)
        }
    }
}
