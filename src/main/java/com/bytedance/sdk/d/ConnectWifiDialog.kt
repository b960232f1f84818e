/*
 * Shows a dialog that asks for the password of one Wi-Fi network and hands a non-empty entry to
 * onConfirm before closing. The binding is inflated on first access through reflection on the
 * generated binding's static inflate method, and that first access also sets it as the content
 * view; getViewBinding exposes it to WifiBaseDialog. initView wires the confirm, close and eye
 * buttons. The password field holds the characters the input accepts, not the typed password.
 */
package com.bytedance.sdk.d

import android.app.Activity
import android.text.InputType
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import com.bytedance.sdk.d.databinding.DialogConnectWifiBinding
import com.app.core.MainThreadRunner

class ConnectWifiDialog(context: Activity, data: WifiBean, private val onConfirm: (String) -> Unit) : WifiBaseDialog(context) {
    private val wifi = data
    //密码输入框允许输入的字符
    private var password = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ`\u00ac!\"\u00a3\$%^*()~=#{}[];':,./?/*-_+<>@&"
    /**
     * The first read of binding inflates it and calls setContentView, so the content view is set
     * exactly once, at whatever moment binding is first touched.
     */
    private val binding: DialogConnectWifiBinding by lazy {
        val viewBinding = DialogConnectWifiBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as DialogConnectWifiBinding
        setContentView(viewBinding.root)
        viewBinding
    }

    /**
     * Returns the allowed-character string used by the key listener, not the user's input.
     */
    fun getPassword(): String {
        return password
    }

    fun setPassword(pass: String) {
        this.password = pass
    }

    /**
     * Starts false, so the first eye tap takes the else branch and shows the text.
     */
    var isPasswordVisible : Boolean = false

    override fun getViewBinding(): DialogConnectWifiBinding {
        return binding
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun initView() {
        binding.tvAgree.setOnClickListener {
            // The button stays unclickable for 1000 ms, so a fast double tap cannot confirm twice.
            it.isClickable = false
            // Null or empty text only shows a toast and leaves the dialog open.
            if (TextUtils.isEmpty(binding.etWifi.text?.toString())) {
                MainThreadRunner.showToast("请输入密码")
            } else {
                onConfirm(binding.etWifi.text?.toString() ?: "")
                dismiss()
            }

            it.postDelayed({ it.isClickable = true }, 1000)
        }
        binding.imClose.setOnClickListener {
            it.isClickable = false
            dismiss()

            it.postDelayed({ it.isClickable = true }, 1000)
        }

        binding.tvWifiName.text = "连接"+ wifi.wifiName

        binding.ivWifiEye.setOnClickListener {
            //如果此时是显示密码，就回到隐藏密码状态
            if (isPasswordVisible) {
                binding.etWifi.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                binding.etWifi.transformationMethod = PasswordTransformationMethod.getInstance();
                //keyListener里面放你的输入框可以输入的内容
                binding.etWifi.setKeyListener(DigitsKeyListener.getInstance(password))
                binding.ivWifiEye.setImageResource(R.mipmap.img_wifi_eye)

            } else {//隐藏密码状态
                // Both branches set the digits filter again after changing inputType, because
                // setting the input type can replace the key listener.
                binding.etWifi.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                binding.etWifi.transformationMethod = HideReturnsTransformationMethod.getInstance()
                binding.etWifi.setKeyListener(DigitsKeyListener.getInstance(password))
                binding.ivWifiEye.setImageResource(R.mipmap.img_wifi_eye2)
            }

            // Flipped after the branch runs, so the next tap takes the other branch.
            isPasswordVisible = !isPasswordVisible
        }

    }
}
