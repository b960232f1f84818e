/*
 * Base for dialogs tied to an Activity. onCreate inflates the subclass layout with that Activity,
 * sets it as content, then calls initViews, initData and initListeners in that order, so listeners
 * can use the views found earlier. The setContentView override runs configWindow, applies the
 * subclass dim amount, makes the window full width and removes the decor padding.
 */
package com.ll.tools.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import com.ll.tools.R

abstract class BaseDialog : AppCompatDialog {
    var rootView: View? = null
    private val activity: Activity?

    constructor(
        context: Activity?, themeResId: Int = R.style.DialogAnim
    ) : super(context, themeResId) {
        activity = context
    }

    val hostActivity: Activity?
        get() = activity

    override fun dismiss() {
        try {
            // The dialog is dismissed only while it is showing and its host is alive, and any
            // exception is discarded, so a dismiss after the Activity is gone does nothing.
            if (isShowing && activity != null && !activity.isDestroyed) {
                super.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setCancelable(false)
        // With no Activity nothing is inflated and none of the init hooks run, so rootView stays
        // null.
        if (activity == null) {
            return
        }

        rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null, false)
        if (rootView == null) {
            return
        }
        this.setContentView(rootView!!)
        initViews()
        initData()
        initListeners()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        val window = getWindow()
        if (window != null) {
            configWindow(window)
            val lp = window.attributes
            // The dim amount is read from the subclass on every setContentView, so a subclass
            // value must be ready before onCreate.
            lp.dimAmount = getDimAmount()
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.decorView.setPadding(0, 0, 0, 0)
            window.attributes = lp
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun initData()

    abstract fun initListeners()

    override fun show() {
        try {
            super.show()
        } catch (_: Exception) {
        }
    }

    /**
     * Window配置
     */
    open fun configWindow(window: Window) {
    }

    /**
     * 背景遮罩
     */
    abstract fun getDimAmount(): Float
}
