/*
 * Draws a radar: a white stroked ring and a radius line that turns about the centre. One infinite
 * linear animator sweeps 0 to 360 degrees every 1.5 seconds; it stores the angle and invalidates,
 * and onDraw reads that angle. The animator starts when the view is attached and is cancelled on
 * detach or by stopAnimation. Attaching the view again starts it again.
 */
package com.bytedance.sdk.d

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/** The security scan's radar: a ring with a turning beam, until stopAnimation. */
class SafeScanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; strokeWidth = 6f; style = Paint.Style.STROKE }
    private var angle = 0f
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1500
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener { angle = it.animatedValue as Float; invalidate() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    fun stopAnimation() {
        animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius is half the shorter side minus the stroke width, which keeps the 6px stroke
        // inside the view: a 200x300 view gives 100 - 6 = 94.
        val r = minOf(width, height) / 2f - paint.strokeWidth
        canvas.drawCircle(width / 2f, height / 2f, r, paint)
        // Rotating about the centre only between save and restore keeps the turn from applying to
        // later drawing on the same canvas.
        canvas.save()
        canvas.rotate(angle, width / 2f, height / 2f)
        canvas.drawLine(width / 2f, height / 2f, width / 2f + r, height / 2f, paint)
        canvas.restore()
    }
}
