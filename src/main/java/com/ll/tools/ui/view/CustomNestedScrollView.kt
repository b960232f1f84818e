/*
 * Provides a NestedScrollView that calls a bottom listener when its content is scrolled exactly to
 * the end, or when a fling occurs while it is already there. The scroll listener keeps atBottom
 * current, and onTouchEvent feeds the gesture detector only while atBottom is true. Both paths go
 * through dispatchBottomScrolled, where bottomNotified limits the listener to one call until the
 * next ACTION_UP clears it.
 */
package com.ll.tools.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.core.widget.NestedScrollView

class CustomNestedScrollView : NestedScrollView {
    private var bottomListener: ((View) -> Unit)? = null
    private var atBottom = false
    private var bottomNotified = false
    private val gestureDetector: GestureDetectorCompat

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // 监听滚动位置的变化
        this.setOnScrollChangeListener(OnScrollChangeListener { v, _, _, _, _ ->
            val bottomOnScreen: Int = v.scrollY + v.height - v.paddingTop - v.paddingBottom
            val totalHeight: Int = v.getChildAt(0).height
            if (bottomOnScreen == totalHeight) {
                atBottom = true
                dispatchBottomScrolled()
            } else {
                atBottom = false
            }
        })
        gestureDetector =
            GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    // The fling direction is not checked, so an upward fling at the bottom also
                    // reports.
                    dispatchBottomScrolled()
                    return true
                }

                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }
            })
    }

    private fun dispatchBottomScrolled() {
        // 每次抬手前只通知一次
        if (!bottomNotified) {
            bottomNotified = true
            bottomListener?.invoke(this)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (atBottom) {
            // 到达底部后才检测手势
            gestureDetector.onTouchEvent(ev)
        }

        if (ev.action == MotionEvent.ACTION_UP) {
            bottomNotified = false
        }

        return super.onTouchEvent(ev)
    }

    fun setOnBottomScrolledListener(listener: ((View) -> Unit)?) {
        this.bottomListener = listener
    }
}
