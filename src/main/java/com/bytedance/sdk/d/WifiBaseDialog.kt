package com.bytedance.sdk.d

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import androidx.viewbinding.ViewBinding

/**
 * Base of the Wi-Fi dialogs: a full-width dialog over [context], its host activity. The content
 * is the binding's root; the window gets [getDimAmount], then [onWindowReady], then [initView].
 */
abstract class WifiBaseDialog(private val activity: Activity) : AppCompatDialog(activity, R.style.DialogAnim) {
    @get:JvmName("getHostActivity")
    val context: Activity
        get() = activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = getViewBinding().root
        if (root.parent == null) setContentView(root)
        window?.let { onWindowReady(it) }
        initView()
    }

    open fun onWindowReady(window: Window) {
        val lp = window.attributes
        lp.dimAmount = getDimAmount()
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.decorView.setPadding(0, 0, 0, 0)
        window.attributes = lp
    }

    abstract fun getViewBinding(): ViewBinding

    abstract fun getDimAmount(): Float

    abstract fun initView()
}
