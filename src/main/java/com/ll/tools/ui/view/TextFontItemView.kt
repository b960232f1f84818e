/*
 * Shows a row with a description, a sample text and a use button. XML attributes set the initial
 * description and sample size, the button forwards clicks to a ClickCallback, and the two setters
 * change the texts afterwards.
 */
package com.ll.tools.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ll.tools.R

class TextFontItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    interface ClickCallback {
        fun onClick(view: View)
    }

    /**
     * These fields hold only the XML values; setFontDescContent and setFontTitleSize change the
     * views without updating them.
     */
    private var fontDescContent: String? = ""
    private var titleSize: Float = 0f
    private var clickCallback: ClickCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_text_font_layout, this, true)
        readAttributes(attrs)
        bindViews()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.text_font)
        val desc = array.getString(0)
        // Index 0 is the description, null if absent, and index 1 is the sample size in dip,
        // default 18.
        val titleSize = array.getFloat(1, 18f)
        array.recycle()
        fontDescContent = desc
        this.titleSize = titleSize
    }

    private fun bindViews() {
        val desc = fontDescContent
        val tvFontDesc: TextView? = findViewById(R.id.tv_font_desc)
        tvFontDesc?.text = desc
        val titleSize = titleSize
        val tvFontSample: TextView? = findViewById(R.id.tv_font_sample)
        tvFontSample?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize)
        val tvFontUse: TextView? = findViewById(R.id.tv_font_use)
        tvFontUse?.let {
            // The callback is read at click time, so setClickCallback still works after
            // construction; it receives the button view, not this row.
            it.setOnClickListener { v -> clickCallback?.onClick(v) }
        }
    }

    fun setClickCallback(callback: ClickCallback) {
        clickCallback = callback
    }

    fun setFontDescContent(content: String) {
        val tvFontDesc: TextView? = findViewById(R.id.tv_font_desc)
        tvFontDesc?.text = content
    }

    fun setFontTitleSize(size: Float) {
        val tvFontSample: TextView? = findViewById(R.id.tv_font_sample)
        tvFontSample?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size)
    }
}
