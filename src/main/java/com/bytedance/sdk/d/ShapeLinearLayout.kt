/*
 * Draws a LinearLayout's background from XML attributes instead of a drawable resource. The init
 * block reads the styled attributes into a ShapeConfig, applies padding and elevation from it, and
 * then builds the background through colorDrawable. That getter picks a plain, ripple or
 * pressed/focused state-list background, and each of its layers comes from createGradientDrawable,
 * which turns the config into a GradientDrawable with shape, gradient, corners, stroke and an
 * optional tinted fill. Press and focus tints come from adjustColor, which lightens or darkens the
 * RGB channels by a fraction. Later changes to the config only take effect through setColor or
 * setConfig, which rebuild the whole background.
 */
package com.bytedance.sdk.d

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
import android.widget.LinearLayout
import kotlin.math.max
import kotlin.math.min

/**
 * A LinearLayout whose background is built in code from the ll_ attributes, so a rounded, gradient
 * or pressable container needs no separate drawable file.
 */
class ShapeLinearLayout @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * This is the live settings object read on every rebuild; setConfig swaps it for another
     * instance.
     */
    private var config = ShapeConfig()
    /**
     * Holds only the background built during init; later rebuilds pass their drawable straight to
     * setBackgroundDrawable.
     */
    private var backgroundDrawable: Drawable? = null
    /**
     * Each createGradientDrawable call overwrites this field, but every state layer keeps the
     * instance that was returned to it.
     */
    private lateinit var gradientDrawable: GradientDrawable

    /**
     * Mutable settings that mirror the XML attributes. For colors and dimensions, 0 means unset,
     * so a fully transparent black (0) cannot be chosen as a start, center, stroke or pressed
     * color.
     */
    inner class ShapeConfig {
        var shape: Int = 0
        var startColor: Int = 0
        var endColor: Int = 0
        var centerColor: Int = 0
        var gradientOrientation: Int = 1
        var angleType: Int = 0
        var radius: Float = 0f
        var innerRadius: Float = 0f
        var thickness: Float = 0f
        var centerX: Float = 0f
        var centerY: Float = 0f
        var stroke: Float = 0f
        var strokeColor: Int = 0
        var topLeftRadius: Float = 0f
        var topRightRadius: Float = 0f
        var bottomLeftRadius: Float = 0f
        var bottomRightRadius: Float = 0f
        var paddingLeft: Float = 0f
        var paddingRight: Float = 0f
        var paddingTop: Float = 0f
        var paddingBottom: Float = 0f
        var bgColor: Int = 0
        var dashWidth: Float = 0f
        var dashGap: Float = 0f
        var elevation: Float = 0f
        var ripple: Boolean = false
        var parameter: Float = 0.2f
        var pressedColor: Int = 0
        var press: Boolean = false
    }

    /**
     * Attributes must be loaded first, because padding, elevation and the background are all read
     * from config.
     */
    init {
        loadAttributes(attrs)
        isClickable = true
        // A nonzero ll_Padding value overrides the matching standard padding; 0 keeps whatever
        // LinearLayout already parsed.
        setPadding(
            if (config.paddingLeft != 0f) config.paddingLeft.toInt() else paddingLeft,
            if (config.paddingTop != 0f) config.paddingTop.toInt() else paddingTop,
            if (config.paddingRight != 0f) config.paddingRight.toInt() else paddingRight,
            if (config.paddingBottom != 0f) config.paddingBottom.toInt() else paddingBottom
        )
        if (config.elevation != 0f) {
            elevation = config.elevation
        }
        backgroundDrawable = colorDrawable
        if (backgroundDrawable != null) {
            setBackgroundDrawable(backgroundDrawable)
        }
    }

    /**
     * This builds a new drawable on every access, so each read reflects the current config.
     */
    private val colorDrawable: Drawable
        get() {
            // The view only enters the pressed state when it is clickable, and the state-list
            // branch depends on that state.
            isClickable = true
            isFocusable = true
            var drawable: Drawable
            // A plain background is used only when ripple, press and pressedColor are all unset;
            // ripple takes priority over press and pressedColor.
            if (!config.press && config.pressedColor == 0 && !config.ripple) {
                drawable = StateListDrawable()
                (drawable as StateListDrawable).addState(intArrayOf(), createGradientDrawable(0, 0F))
            } else if (config.ripple) {
                // Without a pressed color it is derived from the current bgColor on each rebuild.
                // With the default white bgColor and 0.2, every channel darkens to 204.
                val pressed = if (config.pressedColor == 0) adjustColor(config.bgColor, 0.2f) else config.pressedColor // 默认亮度值为0.2
                drawable = RippleDrawable(
                    ColorStateList.valueOf(pressed),
                    createGradientDrawable(0, 0F),
                    shape
                )
            } else {
                // StateListDrawable uses the first state set that matches, so the empty catch-all
                // set must be added last or it would hide the pressed and focused layers.
                drawable = StateListDrawable()
                drawable.addState(
                    intArrayOf(android.R.attr.state_pressed),
                    createGradientDrawable(config.pressedColor, config.parameter)
                )
                // The focused tint uses twice the parameter: with the default 0.2 this is 0.4. If
                // pressedColor is set, that color is used for both states.
                drawable.addState(
                    intArrayOf(android.R.attr.state_focused),
                    createGradientDrawable(config.pressedColor, config.parameter * 2)
                )
                drawable.addState(intArrayOf(), createGradientDrawable(0, 0F))
            }
            return drawable
        }
    /**
     * This is the ripple mask. Only the area it paints limits the ripple, so the paint color does
     * not matter.
     */
    private val shape: Drawable
        get() {
            return ShapeDrawable(
                object : RectShape() {
                    override fun draw(canvas: Canvas, paint: Paint) {
                        // These resolve to the RectShape's own size, which ShapeDrawable updates
                        // from its bounds, not to the view's size.
                        val width: Float = width.toFloat()
                        val height: Float = height.toFloat()
                        val rect = RectF(0f, 0f, width, height)
                        // A uniform radius wins over per-corner radii, which is the same
                        // precedence that createGradientDrawable uses.
                        if (config.radius != 0f) {
                            canvas.drawRoundRect(rect, config.radius, config.radius, paint)
                        } else if (config.topLeftRadius == 0f && config.topRightRadius == 0f && config.bottomRightRadius == 0f && config.bottomLeftRadius == 0f) {
                            canvas.drawRect(rect, paint)
                        } else {
                            val path = Path()
                            // Path expects x,y pairs in the order top-left, top-right,
                            // bottom-right, bottom-left.
                            val radii = floatArrayOf(
                                config.topLeftRadius, config.topLeftRadius,
                                config.topRightRadius, config.topRightRadius,
                                config.bottomRightRadius, config.bottomRightRadius,
                                config.bottomLeftRadius, config.bottomLeftRadius
                            )
                            path.addRoundRect(rect, radii, Path.Direction.CW)
                            canvas.drawPath(path, paint)
                        }
                    }
                })
        }

    /**
     * Scales the channel by (1 - parameter) and floors it at 0; for example 255 with 0.2 gives
     * 204.
     */
    private fun darkenChannel(channel: Int, parameter: Float): Int {
        val newChannel = channel.toFloat()
        return max((newChannel - parameter * newChannel), 0f).toInt()
    }

    /**
     * Scales the channel by (1 + parameter) and caps it at 255; for example 100 with 0.2 gives
     * 120.
     */
    private fun lightenChannel(channel: Int, parameter: Float): Int {
        // 根据需要调整亮度值，这里假设亮度值范围是[0, 1]
        val newChannel = channel.toFloat()
        return min((newChannel + parameter * newChannel), 255f).toInt()
    }

    /**
     * Alpha is passed through unchanged; only the RGB channels are scaled.
     */
    private fun lightenColor(color: Int, parameter: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        val newRed = lightenChannel(red, parameter)
        val newGreen = lightenChannel(green, parameter)
        val newBlue = lightenChannel(blue, parameter)

        return Color.argb(Color.alpha(color), newRed, newGreen, newBlue)
    }

    private fun darkenColor(color: Int, parameter: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        val newRed = darkenChannel(red, parameter)
        val newGreen = darkenChannel(green, parameter)
        val newBlue = darkenChannel(blue, parameter)

        return Color.argb(Color.alpha(color), newRed, newGreen, newBlue)
    }

    /**
     * Lightening is allowed only if every channel stays strictly below 255. With 0.2, any channel
     * of 213 or more (213 × 1.2 = 255.6) forces darkening, so white darkens.
     */
    private fun canLighten(color: Int, parameter: Float): Boolean {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return (red + parameter * red) < 255 && (green + parameter * green) < 255 && (blue + parameter * blue) < 255
    }

    /**
     * The parameter is clamped to [0, 1]. At 1, darkening gives black and lightening doubles each
     * channel.
     */
    private fun adjustColor(color: Int, parameter: Float): Int {
        var param = parameter
        if (param < 0f) {
            param = 0f
        } else if (param > 1f) {
            param = 1f
        }

        return if (canLighten(color, param)) {
            lightenColor(color, param)
        } else {
            darkenColor(color, param)
        }
    }

    /**
     * With parameter 0, the fill stays as the gradient or bgColor. A nonzero parameter replaces
     * the fill with the given color, or with bgColor adjusted when color is 0.
     */
    private fun createGradientDrawable(color: Int, parameter: Float): GradientDrawable {
        var orientation = GradientDrawable.Orientation.BL_TR
        // The default gradientOrientation is 1, which maps to BOTTOM_TOP. Values outside 0 to 7
        // keep BL_TR.
        when (config.gradientOrientation) {
            0 -> orientation = GradientDrawable.Orientation.BL_TR
            1 -> orientation = GradientDrawable.Orientation.BOTTOM_TOP
            2 -> orientation = GradientDrawable.Orientation.BR_TL
            3 -> orientation = GradientDrawable.Orientation.LEFT_RIGHT
            4 -> orientation = GradientDrawable.Orientation.RIGHT_LEFT
            5 -> orientation = GradientDrawable.Orientation.TL_BR
            6 -> orientation = GradientDrawable.Orientation.TOP_BOTTOM
            7 -> orientation = GradientDrawable.Orientation.TR_BL
        }
        // A center color is included only when it is nonzero, which gives a two-stop or three-stop
        // gradient.
        val colors: IntArray = if (config.centerColor != 0) {
            intArrayOf(config.startColor, config.centerColor, config.endColor)
        } else {
            intArrayOf(config.startColor, config.endColor)
        }
        // Without a start color, the drawable is a solid bgColor and endColor and centerColor are
        // ignored.
        if (config.startColor != 0) {
            gradientDrawable = GradientDrawable(orientation, colors)
        } else {
            gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(config.bgColor)
        }
        when (config.shape) {
            0 -> gradientDrawable.shape = GradientDrawable.RECTANGLE
            1 -> gradientDrawable.shape = GradientDrawable.OVAL
            2 -> gradientDrawable.shape = GradientDrawable.LINE
            3 -> gradientDrawable.shape = GradientDrawable.RING
        }

        gradientDrawable.shape = config.shape
        config.shape
        when (config.angleType) {
            0 -> gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            1 -> gradientDrawable.gradientType = GradientDrawable.RADIAL_GRADIENT
            2 -> gradientDrawable.gradientType = GradientDrawable.SWEEP_GRADIENT
        }
        // The center is applied only when centerX is nonzero, so a centerY set on its own has no
        // effect.
        if (config.centerX != 0f) {
            gradientDrawable.setGradientCenter(config.centerX, config.centerY)
        }
        if (config.radius != 0f) {
            gradientDrawable.cornerRadius = config.radius
        } else if (config.topLeftRadius != 0f || config.topRightRadius != 0f || config.bottomRightRadius != 0f || config.bottomLeftRadius != 0f) {
            gradientDrawable.cornerRadii = floatArrayOf(
                config.topLeftRadius, config.topLeftRadius,
                config.topRightRadius, config.topRightRadius,
                config.bottomRightRadius, config.bottomRightRadius,
                config.bottomLeftRadius, config.bottomLeftRadius
            )
        }
        // The stroke width is truncated to whole pixels, and a missing strokeColor draws a
        // transparent stroke.
        if (config.stroke != 0f) {
            gradientDrawable.setStroke(
                config.stroke.toInt(),
                if (config.strokeColor != 0) config.strokeColor else Color.TRANSPARENT
            )
            // Dashes need a nonzero dashWidth; dashGap defaults to 1 from the attributes.
            if (config.dashWidth != 0f) {
                gradientDrawable.setStroke(
                    config.stroke.toInt(),
                    if (config.strokeColor != 0) config.strokeColor else Color.TRANSPARENT,
                    config.dashWidth,
                    config.dashGap
                )
            } else {
                gradientDrawable.setStroke(
                    config.stroke.toInt(),
                    if (config.strokeColor != 0) config.strokeColor else Color.TRANSPARENT
                )
            }
        }
        if (parameter != 0f) {
            if (color == 0) {
                // setColor switches the GradientDrawable to a single color, so pressed and focused
                // layers lose any gradient. For example, a white bgColor with 0.2 becomes
                // 204,204,204.
                gradientDrawable.setColor(adjustColor(config.bgColor, parameter))
            } else {
                gradientDrawable.setColor(color)
            }
        }
        return gradientDrawable
    }

    private fun loadAttributes(attrs: AttributeSet?) {
        // The TypedArray has to be recycled after reading, which is done at the end of this
        // method.
        val attr = context.obtainStyledAttributes(attrs, R.styleable.ShapeLinearLayout)
        config.shape = attr.getInt(R.styleable.ShapeLinearLayout_ll_shapes, 0)
        config.innerRadius = attr.getDimension(R.styleable.ShapeLinearLayout_ll_InnerRadius, 0f)
        config.thickness = attr.getDimension(R.styleable.ShapeLinearLayout_ll_Thickness, 0f)
        config.radius = attr.getDimension(R.styleable.ShapeLinearLayout_ll_Radius, 0f)
        config.topLeftRadius = attr.getDimension(R.styleable.ShapeLinearLayout_ll_TopLeftRadius, 0f)
        config.topRightRadius =
            attr.getDimension(R.styleable.ShapeLinearLayout_ll_TopRightRadius, 0f)
        config.bottomLeftRadius =
            attr.getDimension(R.styleable.ShapeLinearLayout_ll_BottomLeftRadius, 0f)
        config.bottomRightRadius =
            attr.getDimension(R.styleable.ShapeLinearLayout_ll_BottomRightRadius, 0f)
        config.startColor = attr.getColor(R.styleable.ShapeLinearLayout_ll_StartColor, 0)
        config.endColor = attr.getColor(R.styleable.ShapeLinearLayout_ll_EndColor, 0)
        config.centerColor = attr.getColor(R.styleable.ShapeLinearLayout_ll_CenterColor, 0)
        config.gradientOrientation = attr.getInt(R.styleable.ShapeLinearLayout_ll_GradientOrientation, 1)
        config.angleType = attr.getInt(R.styleable.ShapeLinearLayout_ll_Angle_type, 0)
        config.centerX = attr.getFloat(R.styleable.ShapeLinearLayout_ll_CenterX, 0f)
        config.centerY = attr.getFloat(R.styleable.ShapeLinearLayout_ll_CenterY, 0f)
        config.stroke = attr.getDimension(R.styleable.ShapeLinearLayout_ll_Stroke, 0f)
        config.strokeColor = attr.getColor(R.styleable.ShapeLinearLayout_ll_StrokeColor, 0)
        config.paddingLeft = attr.getDimension(R.styleable.ShapeLinearLayout_ll_PaddingLeft, 0f)
        config.paddingRight = attr.getDimension(R.styleable.ShapeLinearLayout_ll_PaddingRight, 0f)
        config.paddingTop = attr.getDimension(R.styleable.ShapeLinearLayout_ll_PaddingTop, 0f)
        config.paddingBottom = attr.getDimension(R.styleable.ShapeLinearLayout_ll_PaddingBottom, 0f)
        // bgColor defaults to white, so the derived ripple and press tints darken unless another
        // color is set.
        config.bgColor = attr.getColor(R.styleable.ShapeLinearLayout_ll_BgColor, Color.WHITE)
        config.dashWidth = attr.getDimension(R.styleable.ShapeLinearLayout_ll_DashWidth, 0f)
        config.dashGap = attr.getDimension(R.styleable.ShapeLinearLayout_ll_DashGap, 1f)
        config.elevation = attr.getDimension(R.styleable.ShapeLinearLayout_ll_Elevations, 0f)
        config.ripple = attr.getBoolean(R.styleable.ShapeLinearLayout_ll_IsRipple, false)
        config.parameter = attr.getFloat(R.styleable.ShapeLinearLayout_ll_Parameter, 0.2f)
        config.pressedColor = attr.getColor(R.styleable.ShapeLinearLayout_ll_PressedColor, 0)
        config.press = attr.getBoolean(R.styleable.ShapeLinearLayout_ll_isPress, false)
        attr.recycle()
    }

    /**
     * Returns the live object. Changes made to it show up only after setColor or setConfig
     * rebuilds the background.
     */
    fun getConfig(): ShapeConfig {
        return config
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * The whole background is rebuilt, so derived pressed, focused and ripple colors follow the
     * new bgColor.
     */
    fun setColor(color: Int) {
        config.bgColor = color
        setBackgroundDrawable(colorDrawable)
    }

    /**
     * This replaces the generated background with a resource; config is untouched, and a later
     * setColor or setConfig replaces it again.
     */
    fun setDrawable(draw: Int) {
        setBackgroundResource(draw)
    }

    /**
     * Only the background is rebuilt here; padding and elevation from the new config are not
     * reapplied, since that happens only in init.
     */
    fun setConfig(c: ShapeConfig) {
        config = c
        setBackgroundDrawable(colorDrawable)
    }

}
