package com.app.core

import android.content.Context
import android.widget.Toast

/** Same toasts under the name their Kotlin callers use. */
typealias ToastUtils = ToastUtil

/** Short or long toasts from any thread, shown on the main thread. */
object ToastUtil {
    @JvmStatic
    @JvmOverloads
    fun show(context: Context?, msg: String?, duration: Int = Toast.LENGTH_SHORT) {
        if (msg.isNullOrEmpty()) return
        val ctx = context?.applicationContext ?: AppContext.getContext()
        ThreadUtils.runOnMainThread { Toast.makeText(ctx, msg, duration).show() }
    }

    @JvmStatic
    fun show(msg: String?) = show(null, msg)

    @JvmStatic
    fun showToast(msg: String?) = show(null, msg)

    @JvmStatic
    fun showLong(msg: String?) = show(null, msg, Toast.LENGTH_LONG)
}
