/*
 * A text view that builds its own background from XML attributes or a ShapeConfig, assembles
 * styled and clickable text piece by piece, and runs a countdown that reports to a listener.
 * Construction reads the ShapeView styleable into config. getColorDrawable then turns config into
 * a plain, state-list or ripple background, with each layer made by createGradientDrawable and
 * pressed colours worked out by shiftColor. setColor and applyConfig rebuild only the background
 * from that shared config. appendText and clearText share spannableBuilder, whose length sets
 * where each new span starts, and startCountdown must run before startTimer, which only starts the
 * timer startCountdown created.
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
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.app.core.TimeListener
import com.app.core.runSafely
import com.zt.base.R

import kotlin.jvm.JvmOverloads
import kotlin.math.max
import kotlin.math.min

open class ShapeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Position codes for setCompoundDrawable; their values follow the left, top, right, bottom
     * order of compoundDrawables, which onDraw indexes directly.
     */
    var LEFT_DRAWABLE = 0
    var TOP_DRAWABLE = 1
    var RIGHT_DRAWABLE = 2
    var BOTTOM_DRAWABLE = 3
    /**
     * Holds the last GradientDrawable built by createGradientDrawable; each call replaces it, so
     * earlier background layers keep their own instances.
     */
    private var gradientDrawable: GradientDrawable? = null
    /**
     * Shared settings read by every background and padding step; filled from XML in init and
     * replaced by applyConfig.
     */
    private var config = ShapeConfig()

    /**
     * Returns the live config object, so edits through it show only after something rebuilds the
     * background, such as setColor or applyConfig.
     */
    fun getConfig(): ShapeConfig = config

    private var backgroundDrawable: Drawable? = null
    /**
     * Created by startCountdown but not started there; startTimer starts it, and reset cancels and
     * drops it.
     */
    private var countDownTimer: CountDownTimer? = null // 声明一个CountDownTimer变量
    private var timeListener: TimeListener? = null

    /**
     * Milliseconds still to report; startCountdown seeds it and each onTick lowers it by the step.
     */
    private var remainingTime: Long = 0 // 剩余时间
    private var tickDecrement: Long = 0 // tick的时间步长
    /**
     * Collects everything passed to appendText; null until the first append and again after
     * clearText.
     */
    private var spannableBuilder: SpannableStringBuilder? = null // 持有对StringBuilder的引用


    init {
        // readAttributes must run first, because the bold text, elevation, background and padding
        // steps below all read config.
        readAttributes(attrs)
        isClickable = true
        if (config.mediumBold) {
            this.paint.isFakeBoldText = true
        }

        // Elevation is set only when the attribute is non-zero; otherwise the view's existing
        // elevation is left as is.
        if (config.elevations != 0f) {
            this.elevation = config.elevations
        }
        // In the code shown, getColorDrawable always returns a StateListDrawable or a
        // RippleDrawable.
        backgroundDrawable = getColorDrawable()
        if (backgroundDrawable != null) {
            this.background = backgroundDrawable
        }
        // Padding comes from the custom padding attributes in pixels and overrides padding from
        // the standard attributes; onDraw later works from these same config values.
        this.setPadding(
            config.paddingLeft.toInt(),
            config.paddingTop.toInt(),
            config.paddingRight.toInt(),
            config.paddingBottom.toInt()
        )
    }

    /**
     * Converts a pixel size to dp and rounds to nearest; e.g. a 42 px text size at density 3 gives
     * 42 / 3 + 0.5 = 14.5, which truncates to 14.
     */
    private fun pxToDp(pxValue: Float): Int {

        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * Builds the background from config in one of three forms. Each time it runs, it also sets
     * clickable, focusable and, when textCenter is on, centred gravity.
     */
    private fun getColorDrawable(): Drawable? {
        isClickable = true
        isFocusable = true

        // 设置文本居中
        if (config.textCenter) {
            this.gravity = Gravity.CENTER
        }

        val stateListDrawable = StateListDrawable()
        // The plain form is chosen only when pressed effects, pressedColor and ripple are all off.
        // Because isPress and isRipple default to true from XML, a view without those attributes
        // gets the ripple form.
        return if (!config.isPress && config.pressedColor == 0 && !config.isRipple) {
            // 情况1：不需要按下、按压或水波效果
            // 直接设置按钮正常状态的背景
            // 添加正常状态的背景色
            stateListDrawable.addState(
                intArrayOf(),
                createGradientDrawable(0, 0f)
            )
            stateListDrawable
        } else {
            // 情况2：需要按下、按压或水波效果
            if (config.isRipple) {
                // 使用RippleDrawable实现水波效果
                val pressed = if (config.pressedColor == 0) {
                    // 未设置按下颜色时，根据背景色计算
                    shiftColor(
                        config.bgColor,
                        0.2f
                    )
                } else {
                    config.pressedColor
                }

                val rippleColor = ColorStateList.valueOf(pressed) // 设置水波颜色
                // The content layer is the normal background, and the mask from getShape keeps the
                // ripple inside the same corners.
                return RippleDrawable(
                    rippleColor,
                    createGradientDrawable(0, 0f),
                    getShape()
                )
            } else {
                // 情况3：使用状态选择器效果
                // 设置获取焦点和按下状态时的背景效果
                stateListDrawable.addState(
                    intArrayOf(android.R.attr.state_pressed),
                    createGradientDrawable(config.pressedColor, config.parameter)
                )
                // Focused uses twice the pressed shift, e.g. parameter 0.2 gives 0.4.
                // createGradientDrawable only uses that amount when pressedColor is 0.
                stateListDrawable.addState(
                    intArrayOf(android.R.attr.state_focused),
                    createGradientDrawable(
                        config.pressedColor,
                        config.parameter * 2
                    )
                )
                // 添加正常状态的背景色
                stateListDrawable.addState(
                    intArrayOf(),
                    createGradientDrawable(0, 0f)
                )
                stateListDrawable
            }
        }
    }

    /**
     * Ripple mask drawn at the view's current width and height at draw time. It tries the single
     * radius first, then per-corner radii, then a plain rectangle, in the same order
     * createGradientDrawable applies corners.
     */
    private fun getShape(): Drawable {
        return ShapeDrawable(object : RectShape() {
            override fun draw(canvas: Canvas, paint: Paint) {
                val width = getWidth()
                val height = getHeight()

                val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                if (config.radius != 0f) {
                    canvas.drawRoundRect(rect, config.radius, config.radius, paint)
                } else if (config.topLeftRadius != 0f || config.topRightRadius != 0f || config.bottomRightRadius != 0f || config.bottomLeftRadius != 0f) {
                    val path = Path()
                    // Each corner takes an x and y radius pair, clockwise from top-left, as
                    // Path.addRoundRect expects.
                    val radii = floatArrayOf(
                        config.topLeftRadius,
                        config.topLeftRadius,  // 左上角
                        config.topRightRadius,
                        config.topRightRadius,  // 右上角
                        config.bottomRightRadius,
                        config.bottomRightRadius,  // 右下角
                        config.bottomLeftRadius,
                        config.bottomLeftRadius   // 左下角
                    )
                    path.addRoundRect(rect, radii, Path.Direction.CW)
                    canvas.drawPath(path, paint)
                } else {
                    canvas.drawRect(rect, paint)
                }
            }
        })
    }

    // 根据传入的百分比参数对颜色进行加亮
    private fun shiftColor(color: Int, parameter: Float): Int {
        // Clamping keeps the channel maths in range; e.g. a parameter of 1.5 becomes 1 and -0.3
        // becomes 0.
        var param = parameter
        // 确保参数在0-1范围内
        if (param < 0) {
            param = 0f
        } else if (param > 1) {
            param = 1f
        }

        // The colour is brightened only if every channel stays under 255; otherwise it is
        // darkened. Example: grey 128,128,128 at 0.2 gives 153.6 per channel, so it brightens to
        // 153. White 255 fails the check and darkens to 204.
        return if (canBrighten(color, param)) {
            brightenColor(color, param)
        } else {
            darkenColor(color, param)
        }
    }

    // 对颜色进行加亮
    private fun brightenColor(color: Int, parameter: Float): Int {
        // 提取各个颜色通道的值并进行加亮
        val red: Int = brightenChannel(Color.red(color), parameter)
        val green: Int = brightenChannel(Color.green(color), parameter)
        val blue: Int = brightenChannel(Color.blue(color), parameter)

        // 创建加亮后的颜色
        return Color.argb(Color.alpha(color), red, green, blue)
    }

    // 对颜色进行变暗
    private fun darkenColor(color: Int, parameter: Float): Int {
        // 提取各个颜色通道的值并进行变暗
        val red: Int = darkenChannel(Color.red(color), parameter)
        val green: Int = darkenChannel(Color.green(color), parameter)
        val blue: Int = darkenChannel(Color.blue(color), parameter)

        // 创建变暗后的颜色
        return Color.argb(Color.alpha(color), red, green, blue)
    }

    // 对颜色通道进行加亮
    private fun brightenChannel(channel: Int, parameter: Float): Int {
        // Scales the channel up by the parameter and caps it at 255; a channel of 0 stays 0
        // however large the parameter.
        return min((channel.toFloat() + (channel.toFloat() * parameter)), 255f).toInt()
    }

    // 对颜色通道进行变暗
    private fun darkenChannel(channel: Int, parameter: Float): Int {
        // Scales the channel down by the parameter, with a floor of 0; with parameter 1 every
        // channel becomes 0.
        return max((channel.toFloat() - (channel.toFloat() * parameter)), 0f).toInt()
    }

    // 检查是否可以对颜色进行加亮
    private fun canBrighten(color: Int, parameter: Float): Boolean {
        // 提取各个颜色通道的值
        val red: Int = Color.red(color)
        val green: Int = Color.green(color)
        val blue: Int = Color.blue(color)

        // 判断是否可以对各个通道进行加亮
        return red + (red * parameter) < 255 && green + (green * parameter) < 255 && blue + (blue * parameter) < 255
    }

    /**
     * Copies the ShapeView attributes into config. Several XML defaults differ from the
     * ShapeConfig field defaults (isPress true, gradientOrientation 6, dashGap 1), so a config
     * built in code starts from different values than one read from XML.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ShapeView)
        config.shape = attributes.getInt(R.styleable.ShapeView_shape, 0)
        config.innerRadius = attributes.getDimension(R.styleable.ShapeView_innerRadius, 0F)
        config.thickness = attributes.getDimension(R.styleable.ShapeView_thickness, 0F)
        // getDimension returns pixels, already scaled from the unit written in XML.
        config.radius = attributes.getDimension(R.styleable.ShapeView_radius, 0F)
        config.topLeftRadius = attributes.getDimension(R.styleable.ShapeView_topLeftRadius, 0F)
        config.topRightRadius = attributes.getDimension(R.styleable.ShapeView_topRightRadius, 0F)
        config.bottomLeftRadius =
            attributes.getDimension(R.styleable.ShapeView_bottomLeftRadius, 0F)
        config.bottomRightRadius =
            attributes.getDimension(R.styleable.ShapeView_bottomRightRadius, 0F)
        config.isPress = attributes.getBoolean(R.styleable.ShapeView_IsPress, true)
        config.startColor = attributes.getColor(R.styleable.ShapeView_startColor, 0)
        config.endColor = attributes.getColor(R.styleable.ShapeView_endColor, 0)
        config.centerColor = attributes.getColor(R.styleable.ShapeView_centerColor, 0)
        config.gradientOrientation = attributes.getInt(R.styleable.ShapeView_gradientOrientation, 6)
        config.angleType = attributes.getInt(R.styleable.ShapeView_angle_type, 0)
        config.centerX = attributes.getFloat(R.styleable.ShapeView_centerX, 0F)
        config.centerY = attributes.getFloat(R.styleable.ShapeView_centerY, 0F)
        config.mediumBold = attributes.getBoolean(R.styleable.ShapeView_mediumBold, false)
        config.stroke = attributes.getDimension(R.styleable.ShapeView_stroke, 0F)
        config.strokeColor = attributes.getColor(R.styleable.ShapeView_strokeColor, 0)
        config.paddingLeft = attributes.getDimension(R.styleable.ShapeView_paddingLeft, 0F)
        config.paddingRight = attributes.getDimension(R.styleable.ShapeView_paddingRight, 0F)
        config.paddingTop = attributes.getDimension(R.styleable.ShapeView_paddingTop, 0F)
        config.paddingBottom = attributes.getDimension(R.styleable.ShapeView_paddingBottom, 0F)
        // 添加背景属性
        config.bgColor = attributes.getColor(R.styleable.ShapeView_bgColor, 0)
        config.dashWidth = attributes.getDimension(R.styleable.ShapeView_dashWidth, 0F)
        config.dashGap = attributes.getDimension(R.styleable.ShapeView_dashGap, 1F)
        config.elevations = attributes.getDimension(R.styleable.ShapeView_elevations, 0F)
        config.isRipple = attributes.getBoolean(R.styleable.ShapeView_isRipple, true)
        config.parameter = attributes.getFloat(R.styleable.ShapeView_parameter, 0.2f)
        config.pressedColor = attributes.getColor(R.styleable.ShapeView_pressedColor, 0)
        config.textCenter = attributes.getBoolean(R.styleable.ShapeView_textCenter, true)
        // The TypedArray is recycled after the last read; it must not be read after this.
        attributes.recycle()
    }

    /**
     * Builds one background layer from config. color and parameter matter only for the pressed and
     * focused layers, which pass a non-zero parameter; the normal layer passes 0 and 0f.
     */
    private fun createGradientDrawable(
        color: Int,
        parameter: Float
    ): GradientDrawable {
        // Maps the orientation code to GradientDrawable.Orientation; codes outside 0 to 7 fall
        // back to BL_TR.
        val orientation = when (config.gradientOrientation) {
            0 -> GradientDrawable.Orientation.BL_TR
            1 -> GradientDrawable.Orientation.BOTTOM_TOP
            2 -> GradientDrawable.Orientation.BR_TL
            3 -> GradientDrawable.Orientation.LEFT_RIGHT
            4 -> GradientDrawable.Orientation.RIGHT_LEFT
            5 -> GradientDrawable.Orientation.TL_BR
            6 -> GradientDrawable.Orientation.TOP_BOTTOM
            7 -> GradientDrawable.Orientation.TR_BL
            else -> GradientDrawable.Orientation.BL_TR // 默认值
        }

        // 如果中间有颜色，将start end center定义为颜色数组
        val colors = if (config.centerColor != 0) {
            intArrayOf(config.startColor, config.centerColor, config.endColor)
        } else {
            // 否则，将start end定义为颜色数组
            intArrayOf(config.startColor, config.endColor)
        }

        // A gradient is used only when startColor is non-zero. With startColor 0 the layer is
        // solid bgColor, even if endColor or centerColor are set.
        if (config.startColor != 0) {
            gradientDrawable = GradientDrawable(orientation, colors)
        } else {
            gradientDrawable = GradientDrawable()
            gradientDrawable!!.setColor(config.bgColor)
        }

        when (config.shape) {
            0 -> {
                gradientDrawable!!.shape = GradientDrawable.RECTANGLE
            }

            1 -> {
                gradientDrawable!!.shape = GradientDrawable.OVAL
            }

            2 -> {
                gradientDrawable!!.shape = GradientDrawable.LINE
            }

            3 -> {
                gradientDrawable!!.shape = GradientDrawable.RING
            }
        }
        gradientDrawable!!.shape = config.shape
        // 设置rings
        if (config.shape == GradientDrawable.RING) {
            gradientDrawable!!.setUseLevel(false)
        }


        // 设置gradient
        when (config.angleType) {
            0 -> {
                gradientDrawable!!.gradientType = GradientDrawable.LINEAR_GRADIENT
            }

            1 -> {
                gradientDrawable!!.gradientType = GradientDrawable.RADIAL_GRADIENT
            }

            2 -> {
                gradientDrawable!!.gradientType = GradientDrawable.SWEEP_GRADIENT
            }
        }
        // The gradient centre is set only when centerX is non-zero, so a centerY given alone has
        // no effect.
        if (config.centerX != 0f) {
            gradientDrawable!!.setGradientCenter(config.centerX, config.centerY)
        }


        // A single radius wins over per-corner radii. Per-corner values are used only when radius
        // is 0 and at least one corner is non-zero.
        if (config.radius != 0f) {
            gradientDrawable!!.cornerRadius = config.radius
        } else if (config.topLeftRadius != 0f || config.topRightRadius != 0f || config.bottomRightRadius != 0f || config.bottomLeftRadius != 0f) {
            // 创建包含四个角半径值的float数组
            val radii = floatArrayOf(
                config.topLeftRadius,
                config.topLeftRadius,  // 左上角
                config.topRightRadius,
                config.topRightRadius,  // 右上角
                config.bottomRightRadius,
                config.bottomRightRadius,  // 右下角
                config.bottomLeftRadius,
                config.bottomLeftRadius   // 左下角
            )

            gradientDrawable!!.cornerRadii = radii
        }
        // 设置描边
        if (config.stroke != 0f) {
            // A strokeColor of 0 passes through as colour 0, which is fully transparent.
            gradientDrawable!!.setStroke(
                config.stroke.toInt(),
                if (config.strokeColor != 0) config.strokeColor else 0
            )
            // 设置虚线
            if (config.dashWidth != 0f) {
                // Dashes need a non-zero dashWidth; dashGap defaults to 1 px when read from XML.
                gradientDrawable!!.setStroke(
                    config.stroke.toInt(),
                    if (config.strokeColor != 0) config.strokeColor else 0,
                    config.dashWidth,
                    config.dashGap
                )
            } else {
                gradientDrawable!!.setStroke(
                    config.stroke.toInt(),
                    if (config.strokeColor != 0) config.strokeColor else 0
                )
            }
        }

        // 设置点击高亮的动态效果
        // 如果颜色和透明度等参数允许，执行颜色变化的效果
        if (parameter != 0f) {
            // Only a non-zero parameter overrides the fill: color 0 shifts bgColor by the
            // parameter, and any other color is used as is. setColor makes the layer a single
            // solid colour, so a gradient background shows flat in the pressed and focused states.
            if (color == 0) {
                // 根据背景色计算变化后的颜色
                gradientDrawable!!.setColor(shiftColor(config.bgColor, parameter))
            } else {
                // 将背景色设置为传入的颜色值
                gradientDrawable!!.setColor(color)
            }
        }
        // Returns the newly built instance, which also stays in gradientDrawable.
        return gradientDrawable!!
    }

    /**
     * When compoundDrawablePadding is non-zero, re-centres the text and each compound drawable
     * inside the view. It does this by resetting padding and shifting the canvas before the normal
     * draw.
     */
    public override fun onDraw(canvas: Canvas) {

        // 获取Drawables数组
        val padding = compoundDrawablePadding
        if (padding != 0) {
            val drawables = this.compoundDrawables
            if (drawables != null) {
                // These hold the measured width of the text and the line height from the paint
                // metrics.
                val paddingLeft = this.paint.measureText(text.toString())
                val paddingTop = this.paint.descent() - this.paint.ascent()
                val leftDrawable = drawables[0]
                if (leftDrawable != null) {
                    // Example: width 300, text 100 px, icon 24 px and padding 8 give 132. The
                    // leftover 168 is added to the right padding, and the canvas shifts by half of
                    // it, 84, so the group sits centred.
                    val absolutePadding =
                        paddingLeft + leftDrawable.intrinsicWidth + padding
                    // Starting from config values rather than the current padding means each draw
                    // computes the same padding instead of adding to the last one.
                    val left = this.config.paddingLeft.toInt()
                    val top = this.config.paddingTop.toInt()
                    val right = (this.config.paddingRight + (this.width - absolutePadding)).toInt()
                    val bottom = this.config.paddingBottom.toInt()
                    this.setPadding(left, top, right, bottom)
                    if (canvas != null) {
                        canvas.translate((this.width - absolutePadding) / 2, 0f)
                    }
                }

                val rightDrawable = drawables[2]
                if (rightDrawable != null) {
                    val absolutePadding =
                        paddingLeft + rightDrawable.intrinsicWidth + padding
                    val left = this.config.paddingLeft.toInt()
                    val top = this.config.paddingTop.toInt()
                    val right = (this.config.paddingRight + (this.width - absolutePadding)).toInt()
                    val bottom = this.config.paddingBottom.toInt()
                    this.setPadding(left, top, right, bottom)
                    if (canvas != null) {
                        canvas.translate((this.width - absolutePadding) / 2, 0f)
                    }
                }

                // Top and bottom icons follow the same scheme vertically: leftover height goes
                // into the bottom padding, and half of it becomes a downward shift.
                val topDrawable = drawables[1]
                if (topDrawable != null) {
                    val absolutePadding =
                        paddingTop + topDrawable.intrinsicHeight + padding
                    this.setPadding(
                        this.config.paddingLeft.toInt(),
                        this.config.paddingTop.toInt(),
                        this.config.paddingRight.toInt(),
                        (this.height - absolutePadding).toInt() + this.config.paddingBottom.toInt()
                    )
                    if (canvas != null) {
                        canvas.translate(0f, (this.height - absolutePadding) / 2)
                    }
                }

                val bottomDrawable = drawables[3]
                if (bottomDrawable != null) {
                    val absolutePadding =
                        paddingTop + bottomDrawable.intrinsicHeight + padding
                    this.setPadding(
                        this.config.paddingLeft.toInt(),
                        this.config.paddingTop.toInt(),
                        this.config.paddingRight.toInt(),
                        (this.height - absolutePadding).toInt() + this.config.paddingBottom.toInt()
                    )
                    if (canvas != null) {
                        canvas.translate(0f, (this.height - absolutePadding) / 2)
                    }
                }
            }
        }
        // The standard text and drawable drawing done here uses the shifted canvas and the new
        // padding.
        super.onDraw(canvas)
    }

    /**
     * Changes bgColor on the shared config and rebuilds the whole background, so pressed and
     * ripple colours worked out from bgColor follow it. color is a colour value here, not a
     * resource id.
     */
    fun setColor(color: Int) {
        val tempConfig = config
        tempConfig.bgColor = color
        this.background = getColorDrawable()
    }

    /**
     * 设置信息
     */
    fun applyConfig(c: ShapeConfig) {
        // Only the background is rebuilt; padding, elevation and bold text set in init are not
        // reapplied from the new config. Because ShapeConfig is an inner class, a new one is
        // created through a ShapeView instance.
        this.config = c
        this.background = getColorDrawable()
    }

    /**
     * 追加文本 tv:String 文本内容;color:Int 文字颜色;size:Int 文字大小（dp）;onClick:
     * Function0<Unit> 文字点击,是否触发点击跳转
     */
    fun appendText(
        tv: String,
        color: Int = 0,
        size: Int = 0,
        onClick: () -> Unit = NoOpClickHandler
    ) {
        // Span offsets come from spannableBuilder's length before tv is appended. They
        // line up only while all text goes through appendText and clearText.
        val length: Int = spannableBuilder?.length ?: 0

        // 获取大小值，默认为0
        var sizeValue: Int = size
        // A size of 0 means the view's current text size converted to dp, because the span below
        // is created in dp units.
        if (sizeValue == 0) {
            sizeValue = pxToDp(this.textSize)
        }

        // 创建或获取StringBuilder
        if (spannableBuilder == null) {
            // Created on the first append, so span offsets begin at 0.
            spannableBuilder = SpannableStringBuilder("");
        }
        spannableBuilder!!.append(tv)

        // 为文本添加大小属性
        spannableBuilder!!.setSpan(
            AbsoluteSizeSpan(sizeValue, true),
            length,
            length + tv.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Comparing against NoOpClickHandler tells whether a callback was passed; only then are
        // the click span and LinkMovementMethod installed.
        if (onClick != NoOpClickHandler) {
            // 为文本添加点击事件
            this.movementMethod = LinkMovementMethod.getInstance() // 启用链接点击
            spannableBuilder!!.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // 文本被点击时触发的逻辑
                    onClick.invoke()
                }

                // With a click handler, the colour is applied here instead of by a
                // ForegroundColorSpan. The base ClickableSpan styling runs first, so color 0
                // leaves its link colour in place.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // 设置文本颜色
                    if (color != 0) {
                        ds.setColor(
                            ContextCompat.getColor(
                                context,
                                color
                            )
                        )
                    }
                    // 去除下划线
                    ds.isUnderlineText = false
                }
            }, length, length + tv.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            // 为文本添加颜色属性
            if (color != 0) {
                // color is a colour resource id in both branches and is resolved through
                // ContextCompat.
                val textColor = ContextCompat.getColor(context, color) // 获取颜色值
                spannableBuilder!!.setSpan(
                    CharacterStyle.wrap(ForegroundColorSpan(textColor)),
                    length,
                    length + tv.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        // 更新TextView显示带有大小
        this.text = spannableBuilder
    }


    /**
     * Dropping the builder makes the next appendText start over at offset 0 with no earlier spans.
     */
    fun clearText() {
        setText("")
        spannableBuilder?.clear() // 清除StringBuilder的内容
        spannableBuilder = null
    }

    /**
     * drawable is a drawable resource id, or null to remove the drawable, and drawablePadding is
     * in dp. setCompoundDrawablesWithIntrinsicBounds replaces all four sides, so only the chosen
     * side keeps a drawable. A position that matches none of the four codes leaves the drawables
     * unchanged.
     */
    fun setCompoundDrawable(drawable: Int? = null, position: Int = LEFT_DRAWABLE, drawablePadding: Int? = null) {
        if (drawablePadding != null) {
            setCompoundDrawablePadding(dpToPx(context, drawablePadding.toFloat()))
        }
        val drawmableView = drawable?.let {
            // A null result from getDrawable throws here.
            ContextCompat.getDrawable(context, it)!!.apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
        }
        if (position == LEFT_DRAWABLE) {
            setCompoundDrawablesWithIntrinsicBounds(drawmableView, null, null, null)
        } else if (position == TOP_DRAWABLE) {
            setCompoundDrawablesWithIntrinsicBounds(null, drawmableView, null, null)
        } else if (position == RIGHT_DRAWABLE) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, drawmableView, null)
        } else if (position == BOTTOM_DRAWABLE) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawmableView)
        }
    }

    /**
     * Converts dp to pixels and rounds to nearest; e.g. 8 dp at density 2.75 gives 22 + 0.5 =
     * 22.5, which truncates to 22.
     */
    fun dpToPx(context: Context, dpValue: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dpValue * density + 0.5f).toInt()
    }

    /**
     * Also zeroes all padding, including the config paddings applied in init.
     */
    fun clearCompoundDrawables() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        setPadding(0, 0, 0, 0)
    }


    /**
     * Drops the listener and cancels and forgets the timer, so a later startTimer does nothing
     * until startCountdown builds a new timer.
     */
    fun reset() {
        if (timeListener != null) {
            timeListener = null
        }
        countDownTimer?.cancel() // 取消上一次的计时器
        countDownTimer = null
    }

    /**
     * Only starts a timer that startCountdown has already created; if startCountdown has not run,
     * this stores the listener and starts nothing.
     */
    fun startTimer(timeListener: TimeListener) {
        this.timeListener = timeListener
        countDownTimer?.start() // 启动计时器
    }

    /**
     * 开始倒计时 剩余时间 tickDecrement:tick的时间步长 单位是毫秒
     */
    fun startCountdown(time: Long, tickDecrement: Long = 1000) {
        // The timer runs for time plus 1000 ms with a fixed 1000 ms interval, and each tick
        // subtracts tickDecrement. With time 5000 and step 1000, the first onTick reports 5000,
        // then 4000, and so on.
        remainingTime = time
        remainingTime = time.toLong() + 1000
        this.tickDecrement = tickDecrement
        // Any earlier timer is cancelled before the new one replaces it, so only one countdown
        // ticks at a time; the new timer is not started here.
        countDownTimer?.cancel() // 取消上一次的计时器
        countDownTimer = null
        countDownTimer = object : CountDownTimer(remainingTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                remainingTime -= tickDecrement
                runSafely {
                    // Once the count drops below zero, 0 is reported and reset clears the listener
                    // and timer, so later ticks report nothing.
                    if (remainingTime >= 0) {
                        // 更新界面显示剩余时间
                        timeListener?.onTimeChanged(remainingTime)
                    } else {
                        timeListener?.onTimeChanged(0)
                        reset()
                    }
                }
            }

            // Reports 0 when the timer runs out and tears down the same way as a negative count.
            override fun onFinish() {
                runSafely {
                    timeListener?.onTimeChanged(0)
                    reset()
                }
            }

        }
    }

    /**
     * Holds the shape, colour, padding and press settings. Sizes are pixels and colours are colour
     * values, as readAttributes stores them.
     */
    inner class ShapeConfig {
        var shape = 0 // 形状
        var innerRadius = 0f // 内半径大小
        var thickness = 0f // 厚度大小
        var radius = 0f // 圆角大小
        var topLeftRadius = 0f // 左上角圆角大小
        var topRightRadius = 0f // 右上角圆角大小
        var bottomLeftRadius = 0f // 左下角圆角大小
        var bottomRightRadius = 0f // 右下角圆角大小
        /**
         * Together with pressedColor and isRipple, this decides which background form
         * getColorDrawable builds.
         */
        var isPress = false // 按下背景或选择器
        var startColor = 0 // 渐变的开始颜色
        var endColor = 0 // 渐变的结束颜色
        var centerColor = 0 // 渐变的中间颜色
        /**
         * The default in code is 1 (BOTTOM_TOP), while XML defaults to 6 (TOP_BOTTOM).
         */
        var gradientOrientation =
            1 // 渐变的方向：0：BL_TR 1：BOTTOM_TOP 2：BR_TL 3：LEFT_RIGHT 4：RIGHT_LEFT 5：TL_BR 6：TOP_BOTTOM 7：TR_BL
        var angleType =
            0 // 渐变类型：0：linear（线性）1：radial（径向）2：sweep（扫描）// LINEAR_GRADIENT  RADIAL_GRADIENT  SWEEP_GRADIENT
        var centerX = 0f // 渐变圆心X坐标
        var centerY = 0f // 渐变圆心Y坐标
        var mediumBold = false // 是否加粗
        var stroke = 0f // 描边大小
        var strokeColor = 0 // 描边颜色
        var paddingLeft = 0f // 左内边距
        var paddingRight = 0f // 右内边距
        var paddingTop = 0f // 上内边距
        var paddingBottom = 0f // 下内边距
        var bgColor = 0 // 背景颜色
        var dashWidth = 0f // 虚线的宽度
        var dashGap = 0f // 虚线之间的间隔
        var elevations = 0f // 阴影长度
        var isRipple = true // 是否是RippleDrawable
        /**
         * shiftColor clamps this to 0 to 1, and the focused state uses twice this value.
         */
        var parameter = 0.2f // 按下时颜色加亮或变暗的比例
        /**
         * 0 means the pressed colour is worked out from bgColor.
         */
        var pressedColor: Int = 0 // 按下时的背景色
        var textCenter = true // 文字默认居中显示
    }

}
