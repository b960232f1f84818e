/*
 * Confirmation shown after a font scale is applied. Its button records in PrefsStore that the user
 * has seen it, dismisses the dialog and runs knowCallBack. The window is half dimmed, cannot be
 * cancelled, and is inset from both screen edges.
 */
package com.ll.tools.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.ll.tools.R
import com.app.core.PrefsStore
import com.app.core.PrivacyConfig
import com.app.core.ScreenMetrics

class FontSetSucceedDialog(context: Context, val knowCallBack: () -> Unit) :
    com.zt.base.ui.base.BaseDialog(context) {

    private fun initClickListener() {
        findViewById<TextView>(R.id.iKnow)?.setOnClickListener { view ->
            view.isClickable = false
            PrefsStore.put(PrivacyConfig.fontSetKnownKey(), true)
            dismiss()
            knowCallBack()
            view.postDelayed({ view.isClickable = true }, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.font_set_succeed_dialog)
        val window = window
        if (window != null) {
            val lp = window.attributes
            lp.dimAmount = 0.5f
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            // 设置对话框水平边距
            val horizontalMargin = (ScreenMetrics.screenWidth(context) * 0.1).toInt()
            window.decorView.setPadding(horizontalMargin, 0, horizontalMargin, 0)
            window.attributes = lp
            setCancelable(false)
        }
        initClickListener()
    }

}
