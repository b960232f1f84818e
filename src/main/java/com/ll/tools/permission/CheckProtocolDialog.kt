/*
 * Shows a protocol dialog that can't be cancelled. Agreeing stores PrefKeys.protocolAgreed as
 * true, closes the dialog and runs clickAgree. Declining closes it and ends the process. onCreate
 * sets the layout and window attributes before it wires the buttons, because findViewById only
 * finds them after setContentView.
 */
package com.ll.tools.permission

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.app.core.PrefKeys
import com.app.core.SettingsStore
import com.ll.tools.R
import com.zt.base.ui.base.BaseDialog
import kotlin.system.exitProcess

class CheckProtocolDialog(context: Context, val clickAgree: () -> Unit) :
    BaseDialog(context) {
    
    private fun setupClickListeners() {
        val agree = findViewById<TextView>(R.id.tv_Agree)
        val unAgree = findViewById<TextView>(R.id.tv_unAgree)
        
        // The button stops taking clicks straight away so repeated taps can't run clickAgree
        // twice, and it can be clicked again after 1000 ms. The flag is saved before the callback,
        // so the callback already sees the agreed state.
        agree?.setOnClickListener { view ->
            view.isClickable = false
            // 标记为已同意协议
            SettingsStore.put(PrefKeys.protocolAgreed, true)
            dismiss()
            clickAgree.invoke()
            view.postDelayed({ view.isClickable = true }, 1000)
        }
        
        // 用户不同意 => 关闭App
        unAgree?.setOnClickListener { view ->
            view.isClickable = false
            dismiss()
            // exitProcess ends the whole process with status 0, so nothing after this line runs.
            exitProcess(0)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_check_protocol)
        window?.let { win ->
            win.attributes.let { params ->
                params.dimAmount = 0.5f
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                win.decorView.setPadding(0, 0, 0, 0)
                win.attributes = params
                // This blocks dismissal by the back key and by touches outside the dialog, so the
                // two buttons are the only way out.
                setCancelable(false)
            }
        }
        setupClickListeners()
    }
}
