/*
 * Keeps the nearest ViewPager2 ancestor from taking a drag that the first child can still scroll
 * along the pager's direction. onInterceptTouchEvent only watches: it runs handleIntercept and
 * returns the FrameLayout default, so events still reach the child. On ACTION_DOWN all ancestors
 * are barred from intercepting and the press point is saved in downX and downY. Once a move passes
 * the touch slop, the bar stays only while the move is mostly along the pager and the child can
 * scroll that way.
 */
package com.qq.e.news

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.sign

/**
 * Root of a news page inside the channel ViewPager2: while its content can still scroll along the
 * pager's direction, the pager is kept from taking the gesture.
 */
class NestedScrollableHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    private fun parentPager(): ViewPager2? {
        var v = parent as? View
        while (v != null && v !is ViewPager2) v = v.parent as? View
        return v as? ViewPager2
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleIntercept(e)
        return super.onInterceptTouchEvent(e)
    }

    private fun canChildScroll(horizontal: Boolean, delta: Float): Boolean {
        val child = (if (childCount > 0) getChildAt(0) else null) ?: return false
        // Content moves against the finger: a finger moving right (delta positive) asks whether
        // the child can scroll left, direction -1.
        val direction = -sign(delta).toInt()
        return if (horizontal) child.canScrollHorizontally(direction) else child.canScrollVertically(direction)
    }

    private fun handleIntercept(e: MotionEvent) {
        val horizontal = (parentPager() ?: return).orientation == ViewPager2.ORIENTATION_HORIZONTAL
        // A child that cannot scroll either way needs no protection, so the pager keeps its normal
        // handling.
        if (!canChildScroll(horizontal, -1f) && !canChildScroll(horizontal, 1f)) return
        if (e.action == MotionEvent.ACTION_DOWN) {
            downX = e.x
            downY = e.y
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - downX
            val dy = e.y - downY
            val along = if (horizontal) abs(dx) else abs(dy)
            val across = if (horizontal) abs(dy) else abs(dx)
            if (along > touchSlop || across > touchSlop) {
                // Across the pager the parents may take it; along it, the child scrolls while it can.
                parent.requestDisallowInterceptTouchEvent(
                    along >= across && canChildScroll(horizontal, if (horizontal) dx else dy)
                )
            }
        }
    }
}
