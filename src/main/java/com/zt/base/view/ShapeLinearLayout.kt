/*
 * A LinearLayout that builds its own background in code from XML attributes instead of from a
 * drawable resource. loadAttributes reads the attributes once into a ShapeConfig held in config.
 * init then applies padding and elevation from it, and getColorDrawable turns it into a
 * background: a RippleDrawable, a StateListDrawable with pressed and focused layers, or a
 * single-state StateListDrawable. Every layer comes from createGradientDrawable, and the tint
 * helpers derive a pressed color from bgColor when no pressed color is given. Changing the
 * ShapeConfig through getConfig does not repaint; setColor, setConfig and setGradientColors
 * rebuild the background after they change it.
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
import android.widget.LinearLayout

import com.zt.base.R

class ShapeLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * ShapeConfig is an inner class, so this instance is tied to this view; setConfig can swap in
     * another instance.
     */
    private var config: ShapeConfig = ShapeConfig()
    /**
     * Holds the drawable last built by init or setGradientColors; setColor and setConfig set a new
     * background without updating this field.
     */
    private var background: Drawable? = null
    /**
     * Scratch field that every createGradientDrawable call overwrites, so after a
     * StateListDrawable is built it refers only to the last layer made.
     */
    private var gradientDrawable: GradientDrawable? = null

    init {
        // Must run first, because the padding, elevation and background below all read config.
        loadAttributes(attrs)
        isClickable = true
        // A padding attribute of 0 counts as unset, and the padding from the standard
        // android:padding attributes is kept; for example ll_PaddingLeft of 8.7px gives 8, while 0
        // keeps paddingLeft.
        setPadding(if (config.getPaddingLeft() != 0f) config.getPaddingLeft().toInt() else paddingLeft,
                if (config.getPaddingTop() != 0f) config.getPaddingTop().toInt() else paddingTop,
                if (config.getPaddingRight() != 0f) config.getPaddingRight().toInt() else paddingRight,
                if (config.getPaddingBottom() != 0f) config.getPaddingBottom().toInt() else paddingBottom)
        if (config.getElevation() != 0f) {
            // The elevation is read in pixels, so it is set as it is.
            elevation = config.getElevation()
        }
        background = getColorDrawable()
        background?.let { setBackgroundDrawable(it) }
    }

    /**
     * Returns the live object rather than a copy; edits show only after the background is rebuilt,
     * for example by setColor or setGradientColors.
     */
    fun getConfig(): ShapeConfig {
        return config
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * bgColor only fills the shape when startColor is 0, so with a gradient set this changes only
     * the derived pressed tint.
     */
    fun setColor(color: Int) {
        config.setBgColor(color)
        setBackgroundDrawable(getColorDrawable())
    }

    /**
     * Also forces clickable and focusable so that the pressed and focused states can be entered.
     * Ripple wins when isRipple is set; otherwise isPress or a non-zero pressedColor selects the
     * state list, and anything else gives a single state.
     */
    private fun getColorDrawable(): Drawable? {
        var colorDrawable: Drawable? = null
        isClickable = true
        isFocusable = true
        if (config.isPress() || config.getPressedColor() != 0 || config.isRipple()) {
            if (config.isRipple()) {
                // Without a pressed color the ripple color is derived from the current bgColor.
                val pressed = if (config.getPressedColor() == 0) tintColor(config.getBgColor(), 0.2f) else config.getPressedColor()
                // The content layer is the unpressed gradient (parameter 0 leaves its fill alone),
                // and the getShape mask keeps the ripple inside the same corners.
                colorDrawable = RippleDrawable(ColorStateList.valueOf(pressed), createGradientDrawable(0, 0f), getShape())
            } else {
                val drawable = StateListDrawable()
                // StateListDrawable uses the first matching entry, so pressed is checked before
                // focused and the empty state set goes last as the catch-all. Focused uses twice
                // the fraction, for example 0.4 from the default 0.2, which tintColor clamps to at
                // most 1.
                drawable.addState(intArrayOf(android.R.attr.state_pressed), createGradientDrawable(config.getPressedColor(), config.getParameter()))
                drawable.addState(intArrayOf(android.R.attr.state_focused), createGradientDrawable(config.getPressedColor(), config.getParameter() * 2))
                drawable.addState(intArrayOf(), createGradientDrawable(0, 0f))
                colorDrawable = drawable
            }
        } else {
            // A single state with no press feedback: the plain gradient or bgColor fill.
            val drawable = StateListDrawable()
            drawable.addState(intArrayOf(), createGradientDrawable(0, 0f))
            colorDrawable = drawable
        }
        return colorDrawable
    }

    /**
     * The mask reads width, height and radii when it is drawn, so it follows the view's current
     * size and config. A uniform radius takes precedence over the per-corner radii, the same order
     * createGradientDrawable uses.
     */
    private fun getShape(): Drawable? {
        val maskDrawable = ShapeDrawable(object : RectShape() {
            override fun draw(canvas: Canvas, paint: Paint) {
                val w = width
                val h = height
                val outerRect = RectF(0f, 0f, w.toFloat(), h.toFloat())
                if (config.getRadius() != 0f) {
                    canvas.drawRoundRect(outerRect, config.getRadius(), config.getRadius(), paint)
                } else if (config.getTopLeftRadius() != 0f || config.getTopRightRadius() != 0f || config.getBottomRightRadius() != 0f || config.getBottomLeftRadius() != 0f) {
                    val p = Path()
                    p.addRoundRect(outerRect, floatArrayOf(
                            config.getTopLeftRadius(), config.getTopLeftRadius(),  //top-left radius in px
                            config.getTopRightRadius(), config.getTopRightRadius(),  //top-right radius in px
                            config.getBottomRightRadius(), config.getBottomRightRadius(),  //bottom-right radius in px
                            config.getBottomLeftRadius(), config.getBottomLeftRadius() //bottom-left radius in px
                    ), Path.Direction.CW)
                    canvas.drawPath(p, paint)
                } else {
                    canvas.drawRect(outerRect, paint)
                }
            }
        })
        return maskDrawable
    }

    /**
     * True only when every channel scaled by (1 + fraction) stays below 255. For example, a
     * channel of 200 with 0.2 gives 240 and passes, while 255 gives 306 and fails. Alpha is not
     * checked.
     */
    private fun canLighten(color: Int, fraction: Float): Boolean {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return (red + fraction * red < 255) && (green + fraction * green < 255) && (blue + fraction * blue < 255)
    }

    /**
     * Keeps alpha and scales each RGB channel up by the same fraction. A channel of 0 stays 0,
     * since the change is proportional to the channel.
     */
    private fun lightenColor(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val red2 = lightenChannel(red, fraction)
        val green2 = lightenChannel(green, fraction)
        val blue2 = lightenChannel(blue, fraction)
        val alpha = Color.alpha(color)
        return Color.argb(alpha, red2, green2, blue2)
    }

    /**
     * Scales a channel down by (1 - fraction), floors it at 0 and truncates it; for example 255
     * with 0.2 gives 204.
     */
    private fun darkenChannel(color: Int, fraction: Float): Int {
        return Math.max(color - color * fraction, 0f).toInt()
    }

    /**
     * Keeps alpha and darkens each RGB channel by the same fraction.
     */
    private fun darkenColor(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val red2 = darkenChannel(red, fraction)
        val green2 = darkenChannel(green, fraction)
        val blue2 = darkenChannel(blue, fraction)
        val alpha = Color.alpha(color)
        return Color.argb(alpha, red2, green2, blue2)
    }

    /**
     * Clamps fraction to [0, 1], then lightens if all channels have room and otherwise darkens.
     * For example, opaque white with 0.2 cannot lighten, so each channel becomes 204, giving
     * 0xFFCCCCCC.
     */
    private fun tintColor(color: Int, fraction: Float): Int {
        var fraction = fraction
        if (fraction < 0) {
            fraction = 0f
        } else if (fraction > 1) {
            fraction = 1f
        }
        return if (canLighten(color, fraction)) lightenColor(color, fraction) else darkenColor(color, fraction)
    }

    /**
     * The cap at 255 holds even when a caller skips canLighten.
     */
    private fun lightenChannel(color: Int, fraction: Float): Int {
        return Math.min(color + color * fraction, 255f).toInt()
    }

    /**
     * Builds a new GradientDrawable on each call, so each state gets its own instance.
     * pressedColor and parameter affect the fill only when parameter is non-zero, and callers pass
     * 0 and 0f for the normal layer.
     */
    private fun createGradientDrawable(pressedColor: Int, parameter: Float): GradientDrawable {
        val Orientation: GradientDrawable.Orientation
        // Codes 0 to 7 map to the eight orientations, and any other value falls back to BL_TR; the
        // XML default of 1 gives BOTTOM_TOP.
        Orientation = when (config.getGradientOrientation()) {
            0 -> GradientDrawable.Orientation.BL_TR
            1 -> GradientDrawable.Orientation.BOTTOM_TOP
            2 -> GradientDrawable.Orientation.BR_TL
            3 -> GradientDrawable.Orientation.LEFT_RIGHT
            4 -> GradientDrawable.Orientation.RIGHT_LEFT
            5 -> GradientDrawable.Orientation.TL_BR
            6 -> GradientDrawable.Orientation.TOP_BOTTOM
            7 -> GradientDrawable.Orientation.TR_BL
            else -> GradientDrawable.Orientation.BL_TR
        }
        // A middle stop is used only when centerColor is non-zero, so a center color of exactly 0
        // cannot be a stop.
        val orientationColors = if (config.getCenterColor() != 0) intArrayOf(config.getStartColor(), config.getCenterColor(), config.getEndColor()) else intArrayOf(config.getStartColor(), config.getEndColor())
        // A startColor of 0 means no gradient: the shape is a solid bgColor fill and endColor is
        // ignored.
        if (config.getStartColor() != 0) {
            gradientDrawable = GradientDrawable(Orientation, orientationColors)
        } else {
            gradientDrawable = GradientDrawable()
            gradientDrawable!!.setColor(config.getBgColor()) //内部填充色作为背景色
        }
        // Shape codes 0 to 3 map to RECTANGLE, OVAL, LINE and RING.
        when (config.getShape()) {
            0 -> gradientDrawable!!.setShape(GradientDrawable.RECTANGLE)
            1 -> gradientDrawable!!.setShape(GradientDrawable.OVAL)
            2 -> gradientDrawable!!.setShape(GradientDrawable.LINE)
            3 -> gradientDrawable!!.setShape(GradientDrawable.RING)
        }
        gradientDrawable!!.setShape(config.getShape())
        config.getShape()
        // angleType 0 to 2 selects linear, radial or sweep; other values leave the drawable's
        // default type.
        when (config.getAngleType()) {
            0 -> gradientDrawable!!.setGradientType(GradientDrawable.LINEAR_GRADIENT)
            1 -> gradientDrawable!!.setGradientType(GradientDrawable.RADIAL_GRADIENT)
            2 -> gradientDrawable!!.setGradientType(GradientDrawable.SWEEP_GRADIENT)
        }
        // The center is applied only when centerX is non-zero, so a centerY without a centerX has
        // no effect. Both values are relative to the drawable's bounds.
        if (config.getCenterX() != 0f) {
            gradientDrawable!!.setGradientCenter(config.getCenterX(), config.getCenterY())
        }
        // A uniform radius wins, and the per-corner radii apply only when it is 0.
        if (config.getRadius() != 0f) {
            gradientDrawable!!.setCornerRadius(config.getRadius())
        } else if (config.getTopLeftRadius() != 0f || config.getTopRightRadius() != 0f || config.getBottomRightRadius() != 0f || config.getBottomLeftRadius() != 0f) {
            gradientDrawable!!.setCornerRadii(floatArrayOf(
                    config.getTopLeftRadius(), config.getTopLeftRadius(),  //top-left radius in px
                    config.getTopRightRadius(), config.getTopRightRadius(),  //top-right radius in px
                    config.getBottomRightRadius(), config.getBottomRightRadius(),  //bottom-right radius in px
                    config.getBottomLeftRadius(), config.getBottomLeftRadius() //bottom-left radius in px
            ))
        }
        // A stroke is drawn only with a non-zero width, which is truncated to whole pixels. A
        // strokeColor of 0 gives a transparent border. A non-zero dashWidth makes it dashed, with
        // a dashGap that defaults to 1px from the attributes.
        if (config.getStroke() != 0f) {
            gradientDrawable!!.setStroke(config.getStroke().toInt(), if (config.getStrokeColor() != 0) config.getStrokeColor() else 0) //边框的宽度 : 边框的颜色
            if (config.getDashWidth() != 0f) {
                gradientDrawable!!.setStroke(config.getStroke().toInt(), if (config.getStrokeColor() != 0) config.getStrokeColor() else 0, config.getDashWidth(), config.getDashGap()) //虚线的宽度，间隙的宽度
            } else {
                gradientDrawable!!.setStroke(config.getStroke().toInt(), if (config.getStrokeColor() != 0) config.getStrokeColor() else 0)
            }
        }
        // A non-zero parameter marks a state layer. GradientDrawable.setColor replaces the
        // gradient colors with a solid color, so a pressed layer over a gradient background is
        // drawn solid.
        if(parameter!=0f) {
            if (pressedColor == 0) {
                // With no explicit pressed color, the fill is bgColor tinted by parameter; for
                // example, white with 0.2 becomes 0xFFCCCCCC.
                val nPressColor = tintColor(config.getBgColor(), parameter)
                gradientDrawable!!.setColor(nPressColor)
            } else {
                gradientDrawable!!.setColor(pressedColor)
            }
        }
        return gradientDrawable as GradientDrawable
    }

    /**
     * Replaces the computed background with a resource; config is kept but is not used until
     * something rebuilds the background.
     */
    fun setDrawable(draw: Int) {
        this.setBackgroundResource(draw)
    }

    /**
     * Only the background is rebuilt; the padding and elevation from the new config are not
     * applied.
     */
    fun setConfig(c: ShapeConfig) {
        config = c
        this.setBackgroundDrawable(getColorDrawable())
    }

    /**
     * A non-zero start color switches the fill to a gradient, and passing 0 as the start color
     * returns to the bgColor fill.
     */
    fun setGradientColors(StartColor: Int, EndColor: Int) {
        config.setStartColor(StartColor)
        config.setEndColor(EndColor)
        background = getColorDrawable()
        background?.let { setBackgroundDrawable(it) }
    }

    /**
     * getDimension returns pixels with the density already applied, and the defaults here, not the
     * ShapeConfig field values, become the starting values. The TypedArray must be recycled after
     * use.
     */
    private fun loadAttributes(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ShapeLinearLayout)
        config.setShape(a.getInt(R.styleable.ShapeLinearLayout_ll_shapes, 0))
        config.setInnerRadius(a.getDimension(R.styleable.ShapeLinearLayout_ll_InnerRadius, 0f))
        config.setThickness(a.getDimension(R.styleable.ShapeLinearLayout_ll_Thickness, 0f))

        config.setRadius(a.getDimension(R.styleable.ShapeLinearLayout_ll_Radius, 0f))
        config.setTopLeftRadius(a.getDimension(R.styleable.ShapeLinearLayout_ll_TopLeftRadius, 0f))
        config.setTopRightRadius(a.getDimension(R.styleable.ShapeLinearLayout_ll_TopRightRadius, 0f))
        config.setBottomLeftRadius(a.getDimension(R.styleable.ShapeLinearLayout_ll_BottomLeftRadius, 0f))
        config.setBottomRightRadius(a.getDimension(R.styleable.ShapeLinearLayout_ll_BottomRightRadius, 0f))

        config.setStartColor(a.getColor(R.styleable.ShapeLinearLayout_ll_StartColor, 0))
        config.setEndColor(a.getColor(R.styleable.ShapeLinearLayout_ll_EndColor, 0))
        config.setCenterColor(a.getColor(R.styleable.ShapeLinearLayout_ll_CenterColor, 0))
        // The default orientation 1 maps to BOTTOM_TOP in createGradientDrawable.
        config.setGradientOrientation(a.getInt(R.styleable.ShapeLinearLayout_ll_GradientOrientation, 1))
        config.setAngleType(a.getInt(R.styleable.ShapeLinearLayout_ll_Angle_type, 0))
        config.setCenterX(a.getFloat(R.styleable.ShapeLinearLayout_ll_CenterX, 0.0f))
        config.setCenterY(a.getFloat(R.styleable.ShapeLinearLayout_ll_CenterY, 0.0f))

        config.setStroke(a.getDimension(R.styleable.ShapeLinearLayout_ll_Stroke, 0f))
        config.setStrokeColor(a.getColor(R.styleable.ShapeLinearLayout_ll_StrokeColor, 0))
        config.setPaddingLeft(a.getDimension(R.styleable.ShapeLinearLayout_ll_PaddingLeft, 0f))
        config.setPaddingRight(a.getDimension(R.styleable.ShapeLinearLayout_ll_PaddingRight, 0f))
        config.setPaddingTop(a.getDimension(R.styleable.ShapeLinearLayout_ll_PaddingTop, 0f))
        config.setPaddingBottom(a.getDimension(R.styleable.ShapeLinearLayout_ll_PaddingBottom, 0f))
        // The default -1 is 0xFFFFFFFF, opaque white, so an unset background is white rather than
        // transparent.
        config.setBgColor(a.getColor(R.styleable.ShapeLinearLayout_ll_BgColor, -0X1))

        config.setDashWidth(a.getDimension(R.styleable.ShapeLinearLayout_ll_DashWidth, 0f))
        // A gap default of 1px, unlike the field's 0, so that a dash width set alone still gives a
        // visible dashed stroke.
        config.setDashGap(a.getDimension(R.styleable.ShapeLinearLayout_ll_DashGap, 1f))
        config.setElevation(a.getDimension(R.styleable.ShapeLinearLayout_ll_Elevations, 0f))
        config.setRipple(a.getBoolean(R.styleable.ShapeLinearLayout_ll_IsRipple, false))
        // The default tint fraction of 0.2 is used for the pressed state and doubled for the
        // focused state.
        config.setParameter(a.getFloat(R.styleable.ShapeLinearLayout_ll_Parameter, 0.2f))

        config.setPressedColor(a.getColor(R.styleable.ShapeLinearLayout_ll_PressedColor, 0))
        config.setPress(a.getBoolean(R.styleable.ShapeLinearLayout_ll_isPress, false))
        a.recycle()
    }

    /**
     * A holder of the shape settings with plain accessors. As an inner class it needs an owning
     * view to be created, for example view.ShapeConfig() from outside. Its field defaults differ
     * from the XML defaults: bgColor is 0 here but white from loadAttributes, and dashGap is 0
     * here but 1px.
     */
    inner class ShapeConfig {
        public fun setGradientOrientation(Orientation: Int) {
            this.gradientOrientation = Orientation
        }

        public fun setPressedColor(pressedColor: Int) {
            this.pressedColor = pressedColor
        }

        public fun setShape(shape: Int) {
            this.shape = shape
        }

        public fun setTopLeftRadius(topLeftRadius: Float) {
            this.topLeftRadius = topLeftRadius
        }

        public fun setPaddingLeft(paddingLeft: Float) {
            this.paddingLeft = paddingLeft
        }

        /**
         * Uses the shape codes 0 to 3 that createGradientDrawable maps to GradientDrawable shapes.
         */
        private var shape = 0
        private var innerRadius = 0f
        private var radius = 0f
        private var topLeftRadius = 0f
        private var topRightRadius = 0f
        private var bottomLeftRadius = 0f
        private var bottomRightRadius = 0f
        private var centerX = 0f
        private var centerY = 0f
        /**
         * Uses the codes 0 to 2 for linear, radial or sweep.
         */
        private var angleType = 0
        private var thickness = 0f
        private var stroke = 0f
        private var strokeColor = 0
        private var paddingLeft = 0f
        private var paddingRight = 0f
        private var paddingTop = 0f
        private var paddingBottom = 0f
        private var startColor = 0
        private var centerColor = 0
        private var endColor = 0
        /**
         * Read only when startColor is 0, and also used as the base for the derived pressed tints.
         */
        private var bgColor = 0
        private var dashWidth = 0f
        private var dashGap = 0f
        private var elevation = 0f
        /**
         * A fraction in [0, 1] after clamping by tintColor; 0 would make the state layers look
         * like the normal layer.
         */
        private var parameter = 0.2f
        /**
         * 0 means no explicit pressed color, which makes the press layers tint bgColor instead.
         */
        private var pressedColor = 0
        /**
         * Uses the codes 0 to 7 that map to the GradientDrawable orientations.
         */
        private var gradientOrientation = 1
        private var isRipple = false
        private var isPress = false
        fun getStroke(): Float {
            return stroke
        }

        fun getStartColor(): Int {
            return startColor
        }


        fun setStroke(stroke: Float) {
            this.stroke = stroke
        }

        fun getGradientOrientation(): Int {
            return gradientOrientation
        }

        fun getPressedColor(): Int {
            return pressedColor
        }

        fun getShape(): Int {
            return shape
        }

        fun getTopLeftRadius(): Float {
            return topLeftRadius
        }

        fun getTopRightRadius(): Float {
            return topRightRadius
        }

        fun getBottomLeftRadius(): Float {
            return bottomLeftRadius
        }
        fun getBottomRightRadius(): Float {
            return bottomRightRadius
        }


        fun getCenterX(): Float {
            return centerX
        }

        fun getAngleType(): Int {
            return angleType
        }

        fun getCenterY(): Float {
            return centerY
        }
        fun getElevation(): Float {
            return elevation
        }

        fun getThickness(): Float {
            return thickness
        }

        fun getStrokeColor(): Int {
            return strokeColor
        }

        fun getPaddingLeft(): Float {
            return paddingLeft
        }

        fun getPaddingRight(): Float {
            return paddingRight
        }

        fun getPaddingTop(): Float {
            return paddingTop
        }

        fun getPaddingBottom(): Float {
            return paddingBottom
        }

        fun getDashWidth(): Float {
            return dashWidth
        }

        fun getCenterColor(): Int {
            return centerColor
        }

        fun getEndColor(): Int {
            return endColor
        }

        fun getBgColor(): Int {
            return bgColor
        }

        fun getDashGap(): Float {
            return dashGap
        }

        fun isRipple(): Boolean {
            return isRipple
        }

        fun isPress(): Boolean {
            return isPress
        }

        fun getParameter(): Float {
            return parameter
        }

        fun setInnerRadius(innerRadius: Float) {
            this.innerRadius = innerRadius
        }

        fun getInnerRadius(): Float {
            return innerRadius
        }

        fun setRadius(radius: Float) {
            this.radius = radius
        }

        fun getRadius(): Float {
            return radius
        }

        fun setCenterX(centerX: Float) {
            this.centerX = centerX
        }

        fun setCenterY(centerY: Float) {
            this.centerY = centerY
        }

        fun setAngleType(angleType: Int) {
            this.angleType = angleType
        }


        fun setPaddingRight(paddingRight: Float) {
            this.paddingRight = paddingRight
        }

        fun setPaddingTop(paddingTop: Float) {
            this.paddingTop = paddingTop
        }

        fun setPaddingBottom(paddingBottom: Float) {
            this.paddingBottom = paddingBottom
        }

        fun setDashWidth(dashWidth: Float) {
            this.dashWidth = dashWidth
        }

        fun setCenterColor(centerColor: Int) {
            this.centerColor = centerColor
        }

        fun setEndColor(endColor: Int) {
            this.endColor = endColor
        }

        fun setBgColor(bgColor: Int) {
            this.bgColor = bgColor
        }

        fun setDashGap(dashGap: Float) {
            this.dashGap = dashGap
        }

        fun setElevation(elevation: Float) {
            this.elevation = elevation
        }

        fun setRipple(ripple: Boolean) {
            isRipple = ripple
        }

        fun setPress(press: Boolean) {
            isPress = press
        }

        fun setParameter(parameter: Float) {
            this.parameter = parameter
        }


        fun setThickness(thickness: Float) {
            this.thickness = thickness
        }

        fun setStartColor(startColor: Int) {
            this.startColor = startColor
        }

        fun setStrokeColor(strokeColor: Int) {
            this.strokeColor = strokeColor
        }

        fun setBottomLeftRadius(bottomLeftRadius: Float) {
            this.bottomLeftRadius = bottomLeftRadius
        }

        fun setBottomRightRadius(bottomRightRadius: Float) {
            this.bottomRightRadius = bottomRightRadius
        }

        fun setTopRightRadius(topRightRadius: Float) {
            this.topRightRadius = topRightRadius
        }

    }
}
