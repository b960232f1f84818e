package com.bytedance.sdk.d

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** One line of the security scan: the check's text, and a mark once it has run (1 passed, 2 risk). */
class WifiDetectItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setDecectStatus(status: Int) {
        val mark = if (status == 1) R.drawable.wifi_detect_pass else R.drawable.wifi_detect_risk
        setCompoundDrawablesWithIntrinsicBounds(0, 0, mark, 0)
    }
}
