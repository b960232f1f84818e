/*
 * Draws a ring-shaped progress arc with a value text in the middle and an optional hint above and
 * unit below, animating from the current fraction to a new one. Construction reads the XML
 * attributes, builds the paints, then calls `setValue`, so the first draw animates up from zero.
 * `onSizeChanged` derives the radius, centre, arc bounds, text baselines and sweep gradient from
 * the view size and padding, and `onDraw` only reads them. Each animator update writes
 * `animatedValue` as a fraction of the full sweep and `value` as that fraction times `maxValue`.
 * The number drawn therefore follows the animation instead of jumping to the target.
 */
package com.dradenix.weather.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dradenix.weather.R;
import com.r8.ViewUtils;

public class CircleProgress extends View {

    private static final String TAG = CircleProgress.class.getSimpleName();

    //抗锯齿标识
    private boolean antiAlias;

    //暗淡字
    private CharSequence hint;
    private int hintColor;
    private float hintSize;
    private TextPaint hintPaint;

    //高亮字
    private float value;
    private float maxValue;
    private String valueFormat;
    private int valueColor;
    private float valueSize;
    private TextPaint valuePaint;

    //单位字
    private CharSequence unit;
    private int unitColor;
    private float unitSize;
    private TextPaint unitPaint;

    //开始角度
    private float startAngle;
    //扫过角度
    private float sweepAngle;
    //弧的宽度
    private float arcWidth;
    //画弧的画笔
    private Paint arcPaint;
    //背景弧的颜色
    private int bgArcColor;
    //背景弧的宽度
    private float bgArcWidth;
    //背景画弧的画笔
    private Paint bgArcPaint;
    //绘制圆弧的矩形
    private RectF arcBounds;
    /**
     * Rebuilt by `updateGradient` on each size change or colour change and set as the progress
     * paint's shader.
     */
    private SweepGradient gradient;

    //提示和单位文字相对半径的偏移比例
    private float textOffsetPercent;

    private static final int ANIMATION_DEFAULT_TIME = 1000;
    // 动画时长
    private long animTime;
    // 当前高亮显示的值对应的比例
    private float animatedValue;
    // 动画
    private ValueAnimator animator;

    // 默认大小
    private int defaultSize;
    //控件中心点
    private Point center;
    //圆半径
    private float radius;
    //值的Y坐标
    private float valueY;
    //暗淡字的Y坐标
    private float hintY;
    //单位字的Y坐标
    private float unitY;

    private Context context;

    /**
     * Runs during construction after the View superclass constructor, so `getResources()` is
     * available. All three entries are the same colour, so the arc is one colour until
     * `setGradientColors` is called.
     */
    private int[] gradientColors = new int[]{
            getResources().getColor(R.color.white),
            getResources().getColor(R.color.white),
            getResources().getColor(R.color.white),
    };

    /**
     * The only constructor takes attributes, and `init` relies on `readAttributes` to fill every
     * size, colour and angle field before the paints are built.
     */
    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        // 150 dp converted to pixels, passed to `ViewUtils.measureSize` in `onMeasure` as the
        // fallback size.
        defaultSize = ViewUtils.dp2px(context, 150);

        //初始化动画
        animator = new ValueAnimator();

        arcBounds = new RectF();
        center = new Point();

        readAttributes(attrs);

        initPaints();

        //展示实际值
        setValue(value);
    }

    private void drawProgressArc(Canvas canvas) {
        canvas.save();
        //当前应该进展到的角度值

        final float progressAngle = sweepAngle * animatedValue;
        // After this rotation, angle 0 in both draw calls means the start angle; the default 270
        // puts it at the top, since canvas angles run clockwise from three o'clock.
        canvas.rotate(startAngle, center.x, center.y);
        // Example: sweep 360 and fraction 0.5 give a progress angle of 180. The background arc
        // covers 180 to 362 and the progress arc covers 2 to 182, so the two overlap by 2 degrees.
        canvas.drawArc(arcBounds, progressAngle, sweepAngle - progressAngle + 2, false, bgArcPaint);
        // Drawn after the background arc, so it paints over the 2-degree overlap; its colour comes
        // from the gradient shader, not a set colour.
        canvas.drawArc(arcBounds, 2, progressAngle, false, arcPaint);
        canvas.restore();
    }

    /**
     * Half the text height is added to a target y to get a baseline that centres the text
     * vertically there.
     */
    private float getTextHalfHeight(Paint paint) {
        return ViewUtils.getTextHeight(paint) / 2.0f;
    }

    /**
     * Sizes and colours are copied from the fields once here, so `readAttributes` must run first.
     */
    private void initPaints() {
        hintPaint = new TextPaint();
        hintPaint.setAntiAlias(antiAlias);
        hintPaint.setTextSize(hintSize);
        hintPaint.setColor(hintColor);
        hintPaint.setTextAlign(Paint.Align.CENTER);

        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(antiAlias);
        valuePaint.setTextSize(valueSize);
        valuePaint.setColor(valueColor);
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        unitPaint = new TextPaint();
        unitPaint.setAntiAlias(antiAlias);
        unitPaint.setTextSize(unitSize);
        unitPaint.setColor(unitColor);
        unitPaint.setTextAlign(Paint.Align.CENTER);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(antiAlias);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        bgArcPaint = new Paint();
        bgArcPaint.setAntiAlias(antiAlias);
        bgArcPaint.setColor(bgArcColor);
        bgArcPaint.setStyle(Paint.Style.STROKE);
        bgArcPaint.setStrokeWidth(bgArcWidth);
        bgArcPaint.setStrokeCap(Paint.Cap.ROUND);

    }


    /**
     * `valueFormat` is applied to `value` on each frame, so during an animation the number counts
     * toward the target. A null hint or unit is simply not drawn.
     */
    private void drawTexts(Canvas canvas) {
        //绘制数值

        canvas.drawText(String.format(valueFormat, value), center.x, valueY, valuePaint);


        //绘制提示文字
        if (hint != null) {
            canvas.drawText(hint.toString(), center.x, hintY, hintPaint);
        }

        //绘制单位文字
        if (unit != null) {
            canvas.drawText(unit.toString(), center.x, unitY, unitPaint);
        }
    }


    /**
     * Dimension defaults such as 15 and 30 are returned as raw pixels, not dp. `valueFormat` comes
     * from `ViewUtils.getFormat(0)` rather than from XML. Recycling the `TypedArray` after the
     * last read is required by the framework.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        antiAlias = array.getBoolean(R.styleable.CircleProgressBar_antiAlias, true);
        hint = array.getString(R.styleable.CircleProgressBar_hint);
        hintColor = array.getColor(R.styleable.CircleProgressBar_hintColor, Color.BLACK);
        hintSize = array.getDimension(R.styleable.CircleProgressBar_hintSize, 15);
        value = array.getFloat(R.styleable.CircleProgressBar_value, 50);
        maxValue = array.getFloat(R.styleable.CircleProgressBar_maxValue, 100);
        valueFormat = ViewUtils.getFormat(0);
        valueColor = array.getColor(R.styleable.CircleProgressBar_valueColor, Color.BLACK);
        valueSize = array.getDimension(R.styleable.CircleProgressBar_valueSize, 15);
        unit = array.getString(R.styleable.CircleProgressBar_unit);
        unitColor = array.getColor(R.styleable.CircleProgressBar_unitColor, Color.BLACK);
        unitSize = array.getDimension(R.styleable.CircleProgressBar_unitSize, 30);
        arcWidth = array.getDimension(R.styleable.CircleProgressBar_arcWidth, 15);
        startAngle = array.getFloat(R.styleable.CircleProgressBar_startAngle, 270);
        sweepAngle = array.getFloat(R.styleable.CircleProgressBar_sweepAngle, 360);
        bgArcColor = array.getColor(R.styleable.CircleProgressBar_bgArcColor, Color.WHITE);
        bgArcWidth = array.getDimension(R.styleable.CircleProgressBar_bgArcWidth, 15);
        textOffsetPercent = array.getFloat(R.styleable.CircleProgressBar_textOffsetPercentInRadius, 0.33f);
        animTime = array.getInt(R.styleable.CircleProgressBar_animTime, ANIMATION_DEFAULT_TIME);
        array.recycle();
    }


    /**
     * Cancelling stops the old animator's updates, so only the new animator's listener writes
     * `animatedValue` and `value` from here on.
     */
    private void startAnimation(float start, float end, long animTime) {
        animator.cancel();
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(animTime);
        //动画更新监听
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                animatedValue = (float) animator.getAnimatedValue();
                // Example: a fraction of 0.25 with `maxValue` 100 sets `value` to 25, which
                // `drawTexts` shows.
                value = animatedValue * maxValue;
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Centred on `center`, which holds (0, 0) until the first `onSizeChanged`. Null positions
     * spread the colours evenly around the circle.
     */
    private void updateGradient() {
        gradient = new SweepGradient(center.x, center.y, gradientColors, null);
        arcPaint.setShader(gradient);
    }

    /**
     * Text is drawn first, so the arc paints over it wherever the two overlap.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制中间数值文字
        drawTexts(canvas);

        //绘制进度圆弧
        drawProgressArc(canvas);

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size measured by the superclass with sizes from `ViewUtils.measureSize`,
        // which gets the default size as its fallback.
        setMeasuredDimension(ViewUtils.measureSize(widthMeasureSpec, defaultSize)
                , ViewUtils.measureSize(heightMeasureSpec, defaultSize));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged: w = " + w + "; h = " + h + "; oldw = " + oldw + "; oldh = " + oldh);
        //获取最大圆弧宽度
        final float maxArcWidth = Math.max(arcWidth, bgArcWidth);
        //计算水平可用的最大宽度
        final int xRadius = w - getPaddingLeft() - getPaddingRight();
        //计算垂直可用的最大高度
        final int yRadius = h - getPaddingTop() - getPaddingBottom();
        // Example: 400×400 with no padding and arc width 15 gives (400 - 30) / 2 = 185. The
        // division is on ints, so an odd difference such as 371 also gives 185.
        radius  = Math.min(xRadius - (int) maxArcWidth * 2, yRadius - (int) maxArcWidth * 2) / 2;
        // The centre comes from the full width and height, not from the padded area used for the
        // radius.
        center.x = w / 2;
        center.y = h / 2;
        // The bounds are widened by half the stroke width. Example: centre 200, radius 185 and
        // width 15 give left 7.5 and right 392.5, so the stroke runs from 0 to 15 at the edges.
        arcBounds.left = center.x - radius - maxArcWidth / 2f;
        arcBounds.top = center.y - radius - maxArcWidth / 2f;
        arcBounds.right = center.x + radius + maxArcWidth / 2f;
        arcBounds.bottom = center.y + radius + maxArcWidth / 2f;
        valueY = center.y + getTextHalfHeight(valuePaint);
        // The hint sits `textOffsetPercent` of the radius above the centre and 20 px higher still.
        // Example: radius 185 at 0.33 moves it up about 61 px plus 20. The unit is placed the same
        // way below.
        hintY = center.y - radius * textOffsetPercent + getTextHalfHeight(hintPaint)-20;
        unitY = center.y + radius * textOffsetPercent + getTextHalfHeight(unitPaint)+20;
        updateGradient();
        Log.d(TAG, "onSizeChanged: 控件大小 = (" + w + ", " + h + ")"
                +"圆心坐标 = " + center.toString()+";圆半径 = " + radius+";圆的外接矩形 = " + arcBounds.toString());
    }

    public long getAnimTime() {
        return animTime;
    }

    /**
     * Returns the field's own array; changing its entries alters the arc only after
     * `updateGradient` runs again.
     */
    public int[] getGradientColors() {
        return gradientColors;
    }

    public CharSequence getHint() {
        return hint;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public CharSequence getUnit() {
        return unit;
    }

    public float getValue() {
        return value;
    }

    public boolean isAntiAlias() {
        return antiAlias;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Used by the next `setValue`; `resetProgress` always uses 1000 ms instead.
     */
    public void setAnimTime(long animTime) {
        this.animTime = animTime;
    }

    /**
     * The shader is rebuilt at once, but no `invalidate` is called here, so the new colours show
     * on the next draw.
     */
    public void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
        updateGradient();
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
    }

    /**
     * Does not restart the animation; later animator updates multiply their fraction by the new
     * maximum.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setUnit(CharSequence unit) {
        this.unit = unit;
    }

    /**
     * Only values above `maxValue` are clamped, so 120 with max 100 becomes a target fraction of
     * 1.0, while negative values pass through. Starting from `animatedValue` makes an interrupted
     * animation continue from where it stopped. With `maxValue` 0 the float division gives NaN or
     * Infinity rather than throwing.
     */
    public void setValue(float value) {
        if (value > maxValue) {
            value = maxValue;
        }

        float start = animatedValue;
        float end = value / maxValue;
        long time = animTime;

        startAnimation(start, end, time);
    }

    /**
     * Animates from the current fraction back to 0 over 1000 ms, whatever `animTime` is.
     */
    public void resetProgress() {
        float start = animatedValue;
        float end = 0;
        long time = 1 * ANIMATION_DEFAULT_TIME;

        startAnimation(start, end, time);
    }
}
