/*
 * Draws a speed gauge: a 270-degree arc for 0 to 100, a white progress arc over it, a value with a
 * Mbps label, and five scale labels. setProgressNum stores the value, turns it into a sweep angle
 * and asks for a redraw. onSizeChanged derives the drawing size and arc rectangle from the width
 * minus horizontal padding. onDraw calls the four draw helpers in a fixed order, and all of them
 * share one Paint that each helper resets before use.
 */
package com.bytedance.sdk.d

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class DashBoardView : View {
    /**
     * This is the content width in px. It is also used for vertical positions, since the height is
     * never read.
     */
    private var viewSize = 0
    /**
     * This single Paint is shared and reset before every step, so each helper must set every
     * attribute it relies on.
     */
    private var paint: Paint? = null
    private var progressNum = 0.0 //仪表盘当前的数值
    private var radius = 0f
    private var centerX = 0f
    private var centerY = 0f
    private var sweepAngle = 0f
    /**
     * This stays null until onSizeChanged runs. The arc helpers dereference it with !!, so drawing
     * depends on layout having happened first.
     */
    private var arcRect: RectF? = null
    private val sweepRange = 270 //仪表盘进度最大值
    /**
     * Canvas angles run clockwise from 3 o'clock. Starting at 135 degrees and sweeping 270
     * therefore goes from lower left over the top to lower right, which leaves a 90-degree gap at
     * the bottom.
     */
    private val startAngle = 135

    private var strokeWidth = 0f
    /**
     * Uses the system display metrics, not this view's context. At density 3, dpToPx(16) gives 48.
     */
    private fun spToPx(sp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, sp.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Every constructor ends here, so the paint and stroke width are always set before layout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaint(attrs)
    }


    /**
     * Both strings are centred by subtracting half their measured width. The unit sits 5dp above
     * the bottom and the number 25dp above it. The Double prints with a decimal, so 42 shows as
     * 42.0.
     */
    private fun drawValueText(canvas: Canvas?) {
        paint?.reset()
        paint?.setColor(Color.WHITE) //颜色
        paint?.setTextSize(spToPx(14).toFloat()) //字体大小
        paint?.typeface = Typeface.DEFAULT //字体样式
        canvas?.drawText(
            "Mbps", centerX - paint!!.measureText("Mbps") / 2,
            viewSize.toFloat() - dpToPx(5), paint!!
        )

        paint?.reset()
        paint?.setColor(Color.WHITE) //颜色
        paint?.setTextSize(spToPx(30).toFloat()) //字体大小
        paint?.typeface = Typeface.DEFAULT //字体样式
        canvas?.drawText(
            progressNum.toString(),
            centerX - paint!!.measureText(progressNum.toString()) / 2,
            viewSize.toFloat() - dpToPx(25), paint!!
        )
    }

    /**
     * Labels are placed by hand from viewSize, strokeWidth and their own text widths. The "50" is
     * centred at the top, and its baseline sits at strokeWidth plus the text's width.
     */
    private fun drawScaleLabels(canvas: Canvas?) {
        paint?.reset()
        paint?.setColor(Color.parseColor("#F5FDFF")) //颜色
        paint?.setTextSize(spToPx(14).toFloat()) //字体大小
        paint?.typeface = Typeface.DEFAULT //字体样式
        canvas?.drawText(
            "50",
            centerX - paint!!.measureText("50") / 2,
            (strokeWidth) + (paint!!.measureText("50")),
            paint!!
        )

        paint?.reset()
        paint?.setColor(Color.parseColor("#F5FDFF")) //颜色
        paint?.setTextSize(spToPx(14).toFloat()) //字体大小
        paint?.typeface = Typeface.DEFAULT //字体样式
        canvas?.drawText(
            "25",
            (strokeWidth) + (paint!!.measureText("25")),
            (viewSize.toFloat() / 4) + (paint!!.measureText("25")) + strokeWidth * 2,
            paint!!
        )

        paint?.reset()
        paint?.setColor(Color.parseColor("#F5FDFF")) //颜色
        paint?.setTextSize(spToPx(14).toFloat()) //字体大小
        paint?.typeface = Typeface.DEFAULT //字体样式
        canvas?.drawText(
            "75",
            (viewSize.toFloat() - (paint!!.measureText("75"))) - (2 * strokeWidth),
            (viewSize.toFloat() / 4) + (paint!!.measureText("75")) + strokeWidth * 2,
            paint!!
        )


        paint?.reset()
        paint?.setColor(Color.parseColor("#F5FDFF")) //颜色
        paint?.setTextSize(spToPx(14).toFloat()) //字体大小
        paint?.typeface = Typeface.DEFAULT //字体样式
        // The "0" and "100" baselines sit at three quarters of viewSize, near the two open ends of
        // the arc.
        canvas?.drawText(
            "0",
            (2 * paint!!.measureText("0")) + (2 * strokeWidth),
            (viewSize.toFloat() / 4) * 3,
            paint!!
        )

        paint?.reset()
        paint?.setColor(Color.parseColor("#F5FDFF")) //颜色
        paint?.setTextSize(spToPx(14).toFloat()) //字体大小
        paint?.typeface = Typeface.DEFAULT //字体样式
        canvas?.drawText(
            "100",
            (viewSize.toFloat() - 2 * (paint!!.measureText("100"))) - strokeWidth,
            (viewSize.toFloat() / 4) * 3,
            paint!!
        )
    }

    private fun drawBackgroundArc(canvas: Canvas?) {
        paint?.reset()
        paint?.setAntiAlias(true) //设置抗锯齿
        paint?.setStrokeCap(Paint.Cap.ROUND) //设置画笔为圆角
        paint?.setStyle(Paint.Style.STROKE) //设置画笔为空芯
        paint?.setStrokeWidth(strokeWidth) //设置画笔宽度
        paint?.setColor(Color.parseColor("#33076EFE"))
        // The translucent full-range track is drawn first so the progress arc paints over it.
        canvas?.drawArc(arcRect!!, startAngle.toFloat(), sweepRange.toFloat(), false, paint!!)
    }

    private fun drawProgressArc(canvas: Canvas?) {
        paint?.reset()
        paint?.setAntiAlias(true) //设置抗锯齿
        paint?.setStrokeCap(Paint.Cap.ROUND) //设置画笔为圆角
        paint?.setStyle(Paint.Style.STROKE) //设置画笔为空芯
        paint?.setStrokeWidth(strokeWidth) //设置画笔宽度
        paint?.setColor(Color.WHITE) //颜色
        canvas?.drawArc(arcRect!!, startAngle.toFloat(), sweepAngle, false, paint!!)
    }

    /**
     * Order sets the layering: arcs first, then text on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackgroundArc(canvas) //画背景
        drawProgressArc(canvas) //画进度
        drawValueText(canvas) //画中间文字
        drawScaleLabels(canvas) //画底标文字
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom
        // Only the width is read. For example, a width of 300 with 10px padding on each side gives
        // viewSize 280 and a centre at 140.
        viewSize = width - paddingLeft - paddingRight
        centerX = viewSize / 2f
        centerY = viewSize / 2f
        radius = viewSize / 2f
        // The rectangle is inset by half the stroke so the stroke stays inside 0..viewSize. With a
        // 48px stroke and viewSize 280, the rectangle spans 24 to 256.
        arcRect = RectF(
            (strokeWidth / 2),
            (strokeWidth / 2),
            (viewSize - strokeWidth / 2),
            (viewSize - strokeWidth / 2)
        )
    }

    fun setProgressNum(progressNum: Double) {
        this.progressNum = progressNum
        // Maps 0..100 onto 0..270 degrees: a value of 50 gives 135. A value of 120 would give 324
        // and is capped at 270 below.
        sweepAngle = progressNum.toFloat() * sweepRange / 100
        if (sweepAngle >= 270) {
            sweepAngle = 270F
        }
        // postInvalidate lets this be called off the UI thread.
        postInvalidate()
    }

    private fun initPaint(attrs: AttributeSet?) {
        paint = Paint()
        // Set here at construction, before onSizeChanged uses it to build arcRect.
        strokeWidth = dpToPx(16).toFloat()
    }
}
