/*
 * Shows the system font scale as a percentage and sizes a sample text to 22 dip times that scale.
 * Both are refreshed when FontViewModel reports a change for the lifecycle owner the view is
 * attached under.
 */
package com.ll.tools.ui.view

import android.content.Context
import android.provider.Settings
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.ll.tools.R
import com.app.core.FontViewModel

class TextCurrentFontView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_text_current_font_layout, this, true)
        initFontInfo()
    }

    private var observedOwner: LifecycleOwner? = null

    private fun initFontInfo() {
        updateFontInfo()
    }

    private fun updateFontInfo() {
        try {
            // Example: a scale of 1.5 shows 150% and a 33 dip sample; getFloat without a default
            // throws when the setting is absent, and the catch then leaves the inflated texts
            // unchanged.
            val fontScale = Settings.System.getFloat(context.contentResolver, Settings.System.FONT_SCALE)
            val tvFontDesc: TextView? = findViewById(R.id.tv_font_desc)
            tvFontDesc?.text = "当前系统使用字号（" + (fontScale * 100).toInt() + "%）"
            val tvFontSample: TextView? = findViewById(R.id.tv_font_sample)
            tvFontSample?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontScale * BASE_TEXT_SIZE)
        } catch (_: Exception) {
        }
    }

    private fun observeFontScale() {
        findViewTreeLifecycleOwner()?.run {
            // Registers at most once per owner, so reattaching under the same owner adds no
            // duplicate observer; the owner is only found once the view is in a tree, which is why
            // this runs from onAttachedToWindow.
            if (observedOwner !== this) {
                observedOwner = this
                FontViewModel.instance.observeFontScale(this, Observer {  updateFontInfo() })
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observeFontScale()
    }

    companion object {
        private const val BASE_TEXT_SIZE = 22f
    }
}
