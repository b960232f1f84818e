/*
 * Builds a RelativeLayout whose background is generated from a shape configuration instead of a
 * drawable file. At construction, readAttributes copies the styled XML attributes into a
 * ShapeConfig. init then applies padding, elevation and the background from the colorDrawable
 * getter. That getter picks a plain, ripple or pressed/focused state list background and fills
 * each state with a fresh GradientDrawable from createGradientDrawable, which reads the same
 * config. Pressed colors come from adjustColor, and setConfig and setColor rebuild the whole
 * background after the config changes.
 */
package com.zt.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.zt.base.R

class ShapeRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr)
{
    /**
     * Declared above the init block so it already exists when readAttributes fills it, since
     * Kotlin runs property initializers and init blocks in source order. The same object is read
     * on every rebuild, and getConfig hands it out directly.
     */
    private var config: ShapeConfig = ShapeConfig()
    /**
     * Overwritten by every createGradientDrawable call, so after a state list is built it points
     * at the last layer created, the normal state.
     */
    private var gradientDrawable: GradientDrawable? = null
    /**
     * Holds the background built during init; rebuilds through setConfig or setColor pass their
     * drawable straight to setBackgroundDrawable without updating it.
     */
    private var background: Drawable? = null

    init {
        readAttributes(attrs)
        isClickable = true
        // A nonzero config padding replaces that side; zero keeps the padding the view already
        // has, so these attributes cannot clear padding. Example: PaddingLeft 12px alone leaves
        // the other three sides as they were.
        setPadding(
            if (config.paddingLeft != 0f) config.paddingLeft.toInt() else paddingLeft,
            if (config.paddingTop != 0f) config.paddingTop.toInt() else paddingTop,
            if (config.paddingRight != 0f) config.paddingRight.toInt() else paddingRight,
            if (config.paddingBottom != 0f) config.paddingBottom.toInt() else paddingBottom
        )
        // Only a nonzero value replaces the elevation the view already has.
        if (config.elevation != 0f) {
            elevation = config.elevation
        }
        background = colorDrawable
        if (background != null) {
            setBackgroundDrawable(background)
        }
    }

    /**
     * A null argument keeps the current config but still rebuilds, which applies edits made to the
     * object from getConfig. A ShapeConfig built in code starts with bgColor 0 and dashGap 0,
     * unlike the XML defaults of white and 1, so a fresh one gives a transparent solid fill.
     */
    fun setConfig(c: ShapeConfig?) {
        if (c != null) {
            config = c
        }
        setBackgroundDrawable(colorDrawable)
    }

    /**
     * With a nonzero startColor the normal state draws the gradient, and bgColor only feeds the
     * derived pressed, focused and ripple colors.
     */
    fun setColor(color: Int) {
        config.bgColor = color
        setBackgroundDrawable(colorDrawable)
    }

    /**
     * 获取视图的配置
     */
    fun getConfig(): ShapeConfig {
        // Returns the live object; edits to it show only after setConfig or setColor rebuilds the
        // background.
        return config
    }

    /**
     * Builds a new background on each read and, as a side effect, turns on clickable and
     * focusable. With no press flag, no pressedColor and no ripple, the result is a state list
     * with one catch-all state, so touches do not change the look.
     */
    private val colorDrawable: Drawable
        private get() {
            isClickable = true
            isFocusable = true
            val drawable: Drawable
            if (!config.pressEnabled && config.pressedColor == 0 && !config.isRipple) {
                val stateListDrawable = StateListDrawable()
                stateListDrawable.addState(intArrayOf(), createGradientDrawable(0, 0f))
                drawable = stateListDrawable
            } else {

                // The normal fill is the ripple's content and the shape drawable is its mask,
                // keeping the ripple inside the rounded outline. Example: the default white
                // background with no pressedColor gets adjustColor(white, 0.2); no channel can
                // grow, so each drops from 255 to 204, giving 0xFFCCCCCC.
                if (config.isRipple) {
                    //不设置按压的颜色就按照规则取色
                    val pressed = if (config.pressedColor == 0) adjustColor(config.bgColor, 0.2f) else config.pressedColor
                    val csl = ColorStateList.valueOf(pressed)
                    drawable = RippleDrawable(csl, createGradientDrawable(0, 0f), shape)
                } else {
                    // States match in the order added and the empty state set matches everything,
                    // so the normal entry must stay last. A nonzero pressedColor is used as is for
                    // pressed and focused; otherwise bgColor is shifted by parameter when pressed
                    // and by twice that when focused. Example: bgColor 0xFF336699 with parameter
                    // 0.2 gives (61,122,183) pressed and (71,142,214) focused. With parameter 0
                    // neither state differs from normal, even with a pressedColor.
                    val stateListDrawable = StateListDrawable()
                    //按下
                    stateListDrawable.addState(
                        intArrayOf(android.R.attr.state_pressed),
                        createGradientDrawable(config.pressedColor, config.parameter)
                    )
                    //焦点在组件上，但没有点击
                    stateListDrawable.addState(
                        intArrayOf(android.R.attr.state_focused),
                        createGradientDrawable(
                            config.pressedColor,
                            config.parameter * 2
                        )
                    )
                    //正常状态
                    stateListDrawable.addState(intArrayOf(), createGradientDrawable(0, 0f))
                    drawable = stateListDrawable
                }
            }
            return drawable
        }
    /**
     * Ripple mask that reads config on every draw. Inside the anonymous RectShape, width and
     * height are the shape's own float size, set by ShapeDrawable from its bounds. A uniform
     * radius wins over per-corner radii; with all radii zero a plain rectangle is drawn.
     */
    private val shape: Drawable
        private get() = ShapeDrawable(object : RectShape() {
            override fun draw(canvas: Canvas, paint: Paint) {
                val width = width
                val height = height
                val rectF = RectF(0f, 0f, width, height)
                if (config.radius != 0f) {
                    canvas.drawRoundRect(
                        rectF,
                        config.radius,
                        config.radius,
                        paint
                    )
                } else {
                    if (config.topLeftRadius == 0f && config.topRightRadius == 0f && config.bottomRightRadius == 0f
                        && config.bottomLeftRadius == 0f
                    ) {
                        canvas.drawRect(rectF, paint)
                    } else {
                        val path = Path()
                        // Radii are x,y pairs clockwise from the top-left corner, which is why
                        // each corner value appears twice.
                        path.addRoundRect(
                            rectF, floatArrayOf(
                                config.topLeftRadius,
                                config.topLeftRadius,
                                config.topRightRadius,
                                config.topRightRadius,
                                config.bottomRightRadius,
                                config.bottomRightRadius,
                                config.bottomLeftRadius,
                                config.bottomLeftRadius
                            ), Path.Direction.CW
                        )
                        canvas.drawPath(path, paint)
                    }
                }
            }
        })

    /**
     * True only if every channel stays strictly below 255 after growing by the fraction. Pure
     * black passes, but its zero channels stay zero, so adjustColor returns black unchanged.
     */
    private fun canLighten(color: Int, fraction: Float): Boolean {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return (red + red * fraction < 255
                && green + green * fraction < 255
                && blue + blue * fraction < 255)
    }

    /**
     * Grows one 0 to 255 channel by a fraction of itself, caps it at 255 and truncates.
     */
    private fun lightenChannel(color: Int, fraction: Float): Int {
        return Math.min(color + color * fraction, 255f).toInt()
    }

    /**
     * 把颜色调亮
     */
    private fun lightenColor(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val red1 = lightenChannel(red, fraction)
        val green1 = lightenChannel(green, fraction)
        val blue1 = lightenChannel(blue, fraction)
        // Alpha is copied unchanged; only red, green and blue are scaled.
        val alpha = Color.alpha(color)
        return Color.argb(alpha, red1, green1, blue1)
    }

    /**
     * Shrinks one channel by a fraction of itself with a floor of 0; at fraction 1 it becomes 0.
     */
    private fun darkenChannel(color: Int, fraction: Float): Int {
        return Math.max(color - color * fraction, 0f).toInt()
    }

    /**
     * 把颜色调暗
     */
    private fun darkenColor(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val red1 = darkenChannel(red, fraction)
        val green1 = darkenChannel(green, fraction)
        val blue1 = darkenChannel(blue, fraction)
        val alpha = Color.alpha(color)
        return Color.argb(alpha, red1, green1, blue1)
    }

    // 能调亮就调亮, 否则调暗
    private fun adjustColor(color: Int, fraction: Float): Int {
        // Clamping to 0..1 bounds the focused state's doubled parameter. Example: parameter 0.7
        // gives 1.4 for focus, clamped to 1, which doubles a color whose channels are all below
        // 128 and otherwise turns it black with its alpha kept.
        var fractions = fraction
        if (fractions < 0) {
            fractions = 0f
        } else if (fractions > 1) {
            fractions = 1f
        }
        return if (canLighten(color, fractions)) {
            lightenColor(color, fractions)
        } else darkenColor(color, fractions)
    }

    /**
     * Returns a new GradientDrawable for one state; backgroundColor and fraction only matter when
     * fraction is nonzero.
     */
    private fun createGradientDrawable(backgroundColor: Int, fraction: Float): GradientDrawable {
        val oris: GradientDrawable.Orientation
        val colors: IntArray
        // Codes 0 to 7 map to the orientations below and any other code falls back to BL_TR; the
        // XML default of 1 is bottom to top.
        when (config.gradientOrientation) {
            0 -> oris = GradientDrawable.Orientation.BL_TR
            1 -> oris = GradientDrawable.Orientation.BOTTOM_TOP
            2 -> oris = GradientDrawable.Orientation.BR_TL
            3 -> oris = GradientDrawable.Orientation.LEFT_RIGHT
            4 -> oris = GradientDrawable.Orientation.RIGHT_LEFT
            5 -> oris = GradientDrawable.Orientation.TL_BR
            6 -> oris = GradientDrawable.Orientation.TOP_BOTTOM
            7 -> oris = GradientDrawable.Orientation.TR_BL
            else -> oris =
                GradientDrawable.Orientation.BL_TR
        }
        // A nonzero centerColor adds a middle stop; 0 means unset here, so fully transparent black
        // cannot be a center.
        colors = if (config.centerColor != 0) {
            intArrayOf(config.startColor, config.centerColor, config.endColor)
        } else {
            intArrayOf(config.startColor, config.endColor)
        }
        // 如果颜色提供了渐变色, 那么就填充为渐变, 否则为纯色填充
        if (config.startColor != 0) {
            // The gradient is used only when startColor is nonzero; an unset endColor of 0 is
            // transparent, so the gradient fades out.
            gradientDrawable = GradientDrawable(oris, colors)
        } else {
            gradientDrawable = GradientDrawable()
            gradientDrawable!!.setColor(config.bgColor)
        }
        // Codes 0 to 3 are GradientDrawable's RECTANGLE, OVAL, LINE and RING.
        when (config.shape) {
            0 -> {
                gradientDrawable!!.setShape(GradientDrawable.RECTANGLE)
            }
            1 -> {
                gradientDrawable!!.setShape(GradientDrawable.OVAL)
            }
            2 -> {
                gradientDrawable!!.setShape(GradientDrawable.LINE)
            }
            3 -> {
                gradientDrawable!!.setShape(GradientDrawable.RING)
            }
        }
        gradientDrawable!!.shape = config.shape
        when (config.shape) {
            0 -> {
            }
            1 -> {
            }
            2 -> {
            }
            3 -> {
            }
        }

        // Codes other than 0 to 2 leave the drawable's default gradient type.
        when (config.angleType) {
            0 -> gradientDrawable!!.gradientType = GradientDrawable.LINEAR_GRADIENT
            1 -> gradientDrawable!!.gradientType = GradientDrawable.RADIAL_GRADIENT
            2 -> gradientDrawable!!.gradientType = GradientDrawable.SWEEP_GRADIENT
        }
        // The center applies only when centerX is nonzero, so centerY alone has no effect.
        if (config.centerX != 0f) {
            gradientDrawable!!.setGradientCenter(config.centerX, config.centerY)
        }

        // 设置圆角角度
        if (config.radius != 0f) {
            // A uniform radius takes precedence; per-corner radii apply only when it is 0 and at
            // least one corner is nonzero, in the same pair layout as the ripple mask so both
            // outlines match.
            gradientDrawable!!.cornerRadius = config.radius
        } else if (config.topLeftRadius != 0f || config.topRightRadius != 0f || config.bottomRightRadius != 0f || config.bottomLeftRadius != 0f) {
            // 单独设置每个角角度
            gradientDrawable!!.cornerRadii = floatArrayOf(
                config.topLeftRadius,
                config.topLeftRadius,
                config.topRightRadius,
                config.topRightRadius,
                config.bottomRightRadius,
                config.bottomRightRadius,
                config.bottomLeftRadius,
                config.bottomLeftRadius
            )
        }

        // 绘制边框
        if (config.strokeWidth != 0f) { // 如果边框宽度不为0
            // Width is truncated to whole pixels and an unset strokeColor of 0 becomes
            // transparent.
            gradientDrawable!!.setStroke(
                config.strokeWidth.toInt(),
                if (config.strokeColor != 0) config.strokeColor else Color.TRANSPARENT
            )
            // A nonzero dashWidth draws dashes of that length separated by dashGap.
            if (config.dashWidth != 0f) {
                // 如果虚线宽度不为0
                gradientDrawable!!.setStroke(
                    config.strokeWidth.toInt(),
                    if (config.strokeColor != 0)
                        config.strokeColor
                    else
                        Color.TRANSPARENT
                    , config.dashWidth, config.dashGap
                )

            } else { // 否则绘制边框
                gradientDrawable!!.setStroke(
                    config.strokeWidth.toInt(),
                    if (config.strokeColor != 0)
                        config.strokeColor
                    else Color.TRANSPARENT
                )

            }
        }

        // Only pressed and focused layers pass a nonzero fraction. setColor gives a solid fill, so
        // a gradient normal state turns solid when pressed; an explicit backgroundColor wins over
        // the shifted bgColor.
        if (fraction != 0f) {
            if (backgroundColor == 0) {
                gradientDrawable!!.setColor(adjustColor(config.bgColor, fraction))
            } else {
                gradientDrawable!!.setColor(backgroundColor)
            }
        }


        return gradientDrawable!!
    }

    /**
     * Must run before anything reads config. Defaults here, such as white bgColor, orientation 1,
     * dashGap 1 and parameter 0.2, are what an inflated layout starts with.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.ShapeRelativeLayout)
        with(config){
            shape =
                attributes.getInt(
                    R.styleable.ShapeRelativeLayout_shapes,
                    GradientDrawable.RECTANGLE
                )
            innerRadius =
                attributes.getDimension(R.styleable.ShapeRelativeLayout_InnerRadius, 0f)
            thickness =
                attributes.getDimension(R.styleable.ShapeRelativeLayout_Thickness, 0f)
            radius = attributes.getDimension(R.styleable.ShapeRelativeLayout_Radius, 0f)
            topLeftRadius = attributes.getDimension(
                R.styleable.ShapeRelativeLayout_TopLeftRadius,
                0f
            )
            topRightRadius = attributes.getDimension(
                R.styleable.ShapeRelativeLayout_TopRightRadius,
                0f
            )

            bottomLeftRadius = attributes.getDimension(
                R.styleable.ShapeRelativeLayout_BottomLeftRadius,
                0f
            )
            bottomRightRadius = attributes.getDimension(
                R.styleable.ShapeRelativeLayout_BottomRightRadius,
                0f
            )
            startColor = attributes.getColor(
                R.styleable.ShapeRelativeLayout_StartColor, 0
            )
            endColor = attributes.getColor(
                R.styleable.ShapeRelativeLayout_EndColor, 0
            )
            centerColor = attributes.getColor(
                R.styleable.ShapeRelativeLayout_CenterColor, 0
            )
            gradientOrientation =
                attributes.getInt(
                    R.styleable.ShapeRelativeLayout_GradientOrientation,
                    1
                )
            angleType =
                attributes.getInt(R.styleable.ShapeRelativeLayout_Angle_type, 0)
            centerX =
                attributes.getFloat(R.styleable.ShapeRelativeLayout_CenterX, 0f)
            centerY =
                attributes.getFloat(R.styleable.ShapeRelativeLayout_CenterY, 0f)

            strokeWidth =
                attributes.getDimension(R.styleable.ShapeRelativeLayout_Stroke, 0f)
            strokeColor = attributes.getColor(
                R.styleable.ShapeRelativeLayout_StrokeColor, 0
            )

            paddingLeft = attributes.getDimension(
                R.styleable.ShapeRelativeLayout_PaddingLeft,
                0f
            )
            paddingRight = attributes.getDimension(
                R.styleable.ShapeRelativeLayout_PaddingRight,
                0f
            )
            paddingTop = attributes.getDimension(
                R.styleable.ShapeRelativeLayout_PaddingTop,
                0f
            )
            paddingBottom = attributes.getDimension(
                R.styleable.ShapeRelativeLayout_PaddingBottom,
                0f
            )
            bgColor = attributes.getColor(
                R.styleable.ShapeRelativeLayout_BgColor, Color.WHITE
            )
            dashWidth =
                attributes.getDimension(R.styleable.ShapeRelativeLayout_DashWidth, 0f)
            dashGap =
                attributes.getDimension(R.styleable.ShapeRelativeLayout_DashGap, 1f)
            elevation =
                attributes.getDimension(R.styleable.ShapeRelativeLayout_Elevations, 0f)

            isRipple =
                attributes.getBoolean(R.styleable.ShapeRelativeLayout_IsRipple, false)
            parameter =
                attributes.getFloat(R.styleable.ShapeRelativeLayout_Parameter, 0.2f)
            pressedColor =
                attributes.getColor(R.styleable.ShapeRelativeLayout_PressedColor, 0)
            pressEnabled =
                attributes.getBoolean(R.styleable.ShapeRelativeLayout_isPress, false)
        }

        // Recycled after all reads; the TypedArray must not be used afterwards.
        attributes.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 形状与背景的配置
     */
    inner class ShapeConfig{


        /**
         * Shape code 0 to 3 for rectangle, oval, line and ring.
         */
        var shape = 0

        var innerRadius = 0f

        var thickness = 0f

        /**
         * When nonzero, overrides the four corner radii for both the fill and the ripple mask.
         */
        var radius = 0f

        var topLeftRadius = 0f

        var topRightRadius = 0f

        var bottomLeftRadius = 0f

        var bottomRightRadius = 0f

        /**
         * Zero selects a solid bgColor fill instead of a gradient.
         */
        var startColor = 0

        var endColor = 0

        var centerColor = 0

        var gradientOrientation = 1

        /**
         * Gradient type code: 0 linear, 1 radial, 2 sweep.
         */
        var angleType = 0

        var centerX = 0f

        var centerY = 0f

        var strokeWidth = 0f

        var strokeColor = 0

        var paddingLeft = 0f

        var paddingRight = 0f

        var paddingTop = 0f

        var paddingBottom = 0f

        /**
         * Solid fill when there is no gradient, and the base for derived pressed, focused and
         * ripple colors.
         */
        var bgColor = 0

        var dashWidth = 0f

        var dashGap = 0f

        var elevation = 0f

        var isRipple = false

        /**
         * Fraction passed to adjustColor; pressed uses it as is, focused doubles it.
         */
        var parameter = 0.2f

        /**
         * Zero means the press color is derived from bgColor.
         */
        var pressedColor = 0

        /**
         * Together with pressedColor and isRipple, decides whether the background reacts to
         * touches at all.
         */
        var pressEnabled = false

    }

    /**
     * Replaces the generated background with a drawable resource; a later setConfig or setColor
     * rebuilds from the config and replaces it again.
     */
    fun setDrawable(draw: Int) {
        setBackgroundResource(draw)
    }
}
