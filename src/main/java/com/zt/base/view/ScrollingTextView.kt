/*
 * TextView that always reports focus, so focus-dependent behaviour such as marquee scrolling runs
 * without real focus.
 */
package com.zt.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ScrollingTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(
    context, attrs, defStyleAttr){

    //required method to make it scroll
    override fun isFocused(): Boolean {
        return true
    }
}
