/*
 * Provides a SeekBar whose listener sees progress rescaled from 0..scaleRange onto
 * scaleBase..scaleRange. Both bounds come from XML, and max is set to scaleRange. Every listener
 * set from outside is wrapped by internalListener, which converts the raw progress before
 * forwarding it, and setScaledProgress applies the inverse mapping.
 */
package com.ll.tools.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.ll.tools.R
import kotlin.math.ceil

/**
 * 输出范围为 scaleBase ~ scaleRange 的 seekBar
 */
class AppCompatSeekBarCompat(context: Context, attrs: AttributeSet) : AppCompatSeekBar(context, attrs) {
    private var scaleBase: Int = 0//进度起始刻度
    private var scaleRange: Int = 0//进度总刻度
    private var userListener: OnSeekBarChangeListener? = null//用户传入的监听器

    init {
        //读取设置的值
        context.obtainStyledAttributes(attrs, R.styleable.AppCompatSeekBarCompat).apply {
            // Index 1 is scaleBase (default 100) and index 0 is scaleRange (default 0).
            scaleBase = getInt(1, 100)
            scaleRange = getInt(0, 0)
        }.recycle()

        setMax(scaleRange)
    }

    //按换算后的值设置进度：onProgressChanged 换算回的正是这个值
    fun setScaledProgress(value: Int) {
        // Example: base 50, range 200, value 126 gives 76*200/150 = 101.33, rounded up to 102;
        // onProgressChanged maps 102 back to 126.5, truncated to 126, whereas 101 would come back
        // as 125.
        progress = ceil((value - scaleBase) * scaleRange / (scaleRange - scaleBase).toFloat()).toInt()
    }

    /**
     * Ignoring min keeps raw progress starting at 0, which the mapping in internalListener
     * assumes: progress 0 gives scaleBase.
     */
    override fun setMin(min: Int) {
        //故意不调用父类，设置最小值无效
    }

    //设置监听器
    override fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener) {
        //保存设置的监听器
        userListener = listener
        //设置自定义组件监听器
        super.setOnSeekBarChangeListener(internalListener)
    }

    //内部监听器将换算后的进度传给用户监听器
    private val internalListener = object : OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            val value = (scaleRange - scaleBase) * progress.toFloat() / scaleRange + scaleBase
            userListener?.onProgressChanged(seekBar, value.toInt(), fromUser)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            userListener?.onStartTrackingTouch(seekBar)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            userListener?.onStopTrackingTouch(seekBar)
        }
    }
}
