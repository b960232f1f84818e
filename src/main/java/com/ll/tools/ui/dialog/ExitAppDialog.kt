/*
 * Exit confirmation dialog. onCreate sets its layout and a full-width, half-dimmed window with no
 * decor padding, then wires both buttons and loads a feed ad into the frame layout. Each button
 * dismisses first, then tells clickState whether exit was chosen. The ad loader is kept so that
 * dismiss can destroy it.
 */
package com.ll.tools.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ll.tools.R
import com.app.core.AdLoader
import com.app.core.AdSlot2
import com.app.core.DisplayUtil
import com.app.core.FeedAdLoader
import com.app.core.isAllowedWithPrivacy
import com.zt.base.view.ShapeView

class ExitAppDialog(
    var activity: Activity,
    val clickState: (yesClick: Boolean) -> Unit = {})
    : com.zt.base.ui.base.BaseDialog(activity) {
    // This stays null when loadFeed is not called, and destroy is then skipped.
    private var adController: FeedAdLoader? = null

    private fun loadAd() {
        val adLayout = findViewById<FrameLayout>(R.id.fl_ad_layout)
        if (!context.isAllowedWithPrivacy()) {
            adController = AdLoader.loadFeed(
                activity,
                adLayout,
                AdSlot2.exitApp,
                (DisplayUtil.screenWidth(activity) - 48).toInt(),
                -1
            )
        }
    }

    private fun initViews() {
        loadAd()
        findViewById<ShapeView>(R.id.exit)?.setOnClickListener {
            dismiss()
            clickState(true)
        }
        findViewById<ShapeView>(R.id.no_exit)?.setOnClickListener {
            dismiss()
            clickState(false)
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (ignored: Throwable) {
        }
        // The ad is destroyed after super.dismiss, even if it throws; throws are swallowed.
        try {
            adController?.destroy()
        } catch (ignored: Throwable) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exit_app)
        val window = window
        if (window != null) {
            val lp = window.attributes
            lp.dimAmount = 0.5f
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.decorView.setPadding(0, 0, 0, 0)
            window.attributes = lp
            // setCancelable is inside the null check, so with no window the dialog keeps the
            // default cancelable state.
            setCancelable(false)
        }
        // Views are wired after setContentView, so findViewById can locate the button and ad ids.
        initViews()
    }

}
