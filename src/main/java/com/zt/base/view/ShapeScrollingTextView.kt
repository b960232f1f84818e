package com.zt.base.view

import android.content.Context
import android.util.AttributeSet

class ShapeScrollingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): ShapeView(context, attrs, defStyleAttr) {

    /**
     * Reports focused on every call, whatever the actual focus state.
     */
    override fun isFocused(): Boolean {
        return true
    }

}
