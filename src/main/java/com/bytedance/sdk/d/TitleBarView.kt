/*
 * Builds the bar in code: a back text on the left and a title that fills the rest of the width.
 * Back finishes the host only when the view's context is an Activity; with any other context the
 * tap does nothing. Colours are passed as strings to Color.parseColor, which throws
 * IllegalArgumentException for a string it cannot parse.
 */
package com.bytedance.sdk.d

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** The bar at the top of the network tool screens: a back button that closes the screen, and a title. */
class TitleBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val backView = TextView(context)
    private val titleView = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        backView.setText(R.string.wifi_back)
        backView.textSize = 15f
        backView.gravity = Gravity.CENTER_VERTICAL
        backView.setPadding(40, 0, 40, 0)
        backView.setOnClickListener { (context as? Activity)?.finish() }
        titleView.textSize = 18f
        titleView.gravity = Gravity.CENTER
        addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        // A width of 0 with weight 1 gives the title all the space the back text leaves, so its
        // centred text sits within that span rather than across the whole bar.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * One colour string sets both the title and the back text, e.g. "#ffffff" on the result and
     * detail screens.
     */
    fun setTitleText(title: String, titleTextColor: String) {
        titleView.text = title
        titleView.setTextColor(Color.parseColor(titleTextColor))
        backView.setTextColor(Color.parseColor(titleTextColor))
    }

    fun setTitleBgColor(color: String) {
        setBackgroundColor(Color.parseColor(color))
    }
}
