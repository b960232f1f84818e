/*
 * Shows a non-cancelable dialog explaining that the system version prevents switching WiFi inside
 * the app, and offers to open the system WiFi panel or close. The layout binding is inflated
 * lazily through reflection on first access. onCreate reads it, sets the window's dim and padding,
 * then wires both buttons.
 */
package com.bytedance.sdk.d

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import com.bytedance.sdk.d.databinding.DialogWifiSwitchBinding
import com.zt.base.ui.base.BaseDialog

class WifiSwitchDialog(context: Activity) : BaseDialog(context) {

    /**
     * Runs once, on the first read of binding. Here that read comes from onCreate, so the same
     * root is set as content twice.
     */
    private val bindingLazy: kotlin.Lazy<DialogWifiSwitchBinding> = kotlin.lazy {
        // The binding's static inflate factory is looked up by name
        val binding = DialogWifiSwitchBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as DialogWifiSwitchBinding
        setContentView(binding.root)
        binding
    }

    val binding: DialogWifiSwitchBinding by bindingLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.let { window ->
            val lp = window.attributes
            // Dims the activity behind the dialog to half.
            lp.dimAmount = 0.5f
            window.decorView.setPadding(0, 0, 0, 0)
            window.attributes = lp
            setCancelable(false)
        }
        setupViews()
    }

    fun setupViews() {
        binding.tvTitle.text = "温馨提示"
        binding.tvContent.text = "由于系统版本限制，无法直接在应用内切换至其他WiFi，如需更换连接，请去设置页面手动切换"

        binding.rlConfirmBtn.setOnClickListener {
            // Ignores repeat taps for 1000 ms after the first one. Settings.Panel.ACTION_WIFI
            // needs API 29 or higher.
            it.isClickable = false
            val intent = Intent(Settings.Panel.ACTION_WIFI)
            context.startActivity(intent)
            dismiss()
            it.postDelayed({
                it.isClickable = true
            }, 1000)
        }

        binding.rlCancelBtn.setOnClickListener {
            it.isClickable = false
            dismiss()
            it.postDelayed({
                it.isClickable = true
            }, 1000)
        }
    }
}
