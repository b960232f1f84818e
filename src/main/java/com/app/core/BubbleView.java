/*
 * Draws four filled circles at fixed offsets around the view's centre and animates them by scaling
 * and fading the whole view. setUp builds two AnimatorSets through createAnimatorSet, which also
 * hides the view. A VisibilityListener on each alpha animator shows the view again when that
 * animator starts. onMeasure stores the centre that onDraw offsets from, setBubbleViewColor picks
 * the paint colour, and startPulse or startFadeOut play the prepared sets.
 */
package com.app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.ll.lib.appclean.R;

public class BubbleView extends View {

    private static final int DURATION_FAST = 200;
    private static final int DURATION_MEDIUM = 400;
    private static final float CIRCLE1_RADIUS;
    private static final float CIRCLE1_X;
    private static final float CIRCLE1_Y;
    private static final float CIRCLE2_RADIUS;
    private static final float CIRCLE2_X;
    private static final float CIRCLE2_Y;
    private static final float CIRCLE3_RADIUS;
    private static final float CIRCLE3_X;
    private static final float CIRCLE3_Y;
    private static final float CIRCLE4_RADIUS;
    private static final float CIRCLE4_X;
    private static final float CIRCLE4_Y;
    private static final String PROPERTY_ALPHA = "alpha";
    private static final String PROPERTY_SCALE_X = "scaleX";
    private static final String PROPERTY_SCALE_Y = "scaleY";


    static {
        // Offsets from the view centre and radii are converted from dp to pixels once, at class
        // load. Circles 1 and 2 sit left of centre, and circles 3 and 4 sit right of it.
        CIRCLE1_X = DensityUtils.dpToPx(-88.0F);
        CIRCLE1_Y = DensityUtils.dpToPx(-14.0F);
        CIRCLE1_RADIUS = DensityUtils.dpToPx(7.5F);
        CIRCLE2_X = DensityUtils.dpToPx(-73.0F);
        CIRCLE2_Y = DensityUtils.dpToPx(22.0F);
        CIRCLE2_RADIUS = DensityUtils.dpToPx(5.0F);
        CIRCLE3_X = DensityUtils.dpToPx(74.0F);
        CIRCLE3_Y = DensityUtils.dpToPx(-36.0F);
        CIRCLE3_RADIUS = DensityUtils.dpToPx(10.0F);
        CIRCLE4_X = DensityUtils.dpToPx(57.0F);
        CIRCLE4_Y = DensityUtils.dpToPx(30.0F);
        CIRCLE4_RADIUS = DensityUtils.dpToPx(16.5F);
    }

    /**
     * Centre of the measured view in pixels. It stays 0 until onMeasure runs, so an earlier draw
     * puts the circles around the top-left corner.
     */
    private float centerX;
    private float centerY;
    private Paint paint;
    private LinearInterpolator interpolator;
    private BubbleView.VisibilityListener visibilityListener;
    private AnimatorSet pulseAnimator;
    private AnimatorSet fadeAnimator;

    public BubbleView(Context context) {
        super(context);
        this.setUp();
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setUp();
    }

    private void setUp() {
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.interpolator = new LinearInterpolator();
        // The listener is created before any createAnimatorSet call so that each alpha animator
        // gets it. Created later, nothing in the animators would make the view visible again.
        this.visibilityListener = new VisibilityListener();
        // Grow-in set: scale and alpha go from 0 to 1 over 400 ms after an 1100 ms delay.
        // startFadeOut plays it.
        Object animator = this.createAnimatorSet(0, 1, 0, 1, 0, 1, 1100, 400);
        if (animator != null) {
            this.fadeAnimator = (AnimatorSet) animator;
        }

        // Shrink set: scale and alpha go from 1 to 0 over 200 ms with no delay. The grow set below
        // waits 1600 ms and then runs for 400 ms, so it begins after the shrink has finished.
        animator = this.createAnimatorSet(1, 0, 1, 0, 1, 0, 0, 200);
        Object growAnimator = this.createAnimatorSet(0, 1, 0, 1, 0, 1, 1600, 400);
        if (animator != null && growAnimator != null) {
            AnimatorSet shrinkSet = (AnimatorSet) animator;
            AnimatorSet growSet = (AnimatorSet) growAnimator;
            this.pulseAnimator = new AnimatorSet();
            this.pulseAnimator.playSequentially(new Animator[]{shrinkSet});
            this.pulseAnimator.playSequentially(new Animator[]{growSet});
        }

    }

    // Scale X, scale Y and alpha run from/to the given values together, after the start delay.
    private Object createAnimatorSet(int fromScaleX, int toScaleX, int fromScaleY, int toScaleY, int fromAlpha, int toAlpha, int startDelay, int duration) {
        // Each call hides the view, so after setUp the view stays invisible until an alpha
        // animator starts and the listener shows it. Integer from/to values widen to float, and
        // the linear interpolator and duration are set on the whole set.
        this.setVisibility(View.INVISIBLE);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", fromScaleX, toScaleX);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", fromScaleY, toScaleY);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", fromAlpha, toAlpha);
        if (this.visibilityListener != null) {
            alphaAnimator.addListener(this.visibilityListener);
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator);
        set.playTogether(scaleXAnimator);
        set.playTogether(scaleYAnimator);
        set.setInterpolator(this.interpolator);
        set.setStartDelay((long) startDelay);
        set.setDuration((long) duration);
        return set;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each circle is offset from the centre stored by onMeasure. To fit all four inside the
        // view it needs about 191 dp of width, because circle 1 reaches 88 + 7.5 dp left. It needs
        // about 93 dp of height, because circle 4 reaches 46.5 dp down.
        canvas.drawCircle(this.centerX + CIRCLE1_X, this.centerY + CIRCLE1_Y, CIRCLE1_RADIUS, this.paint);
        canvas.drawCircle(this.centerX + CIRCLE2_X, this.centerY + CIRCLE2_Y, CIRCLE2_RADIUS, this.paint);
        canvas.drawCircle(this.centerX + CIRCLE3_X, this.centerY + CIRCLE3_Y, CIRCLE3_RADIUS, this.paint);
        canvas.drawCircle(this.centerX + CIRCLE4_X, this.centerY + CIRCLE4_Y, CIRCLE4_RADIUS, this.paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.centerX = (float) this.getMeasuredWidth() / 2.0F;
        this.centerY = (float) this.getMeasuredHeight() / 2.0F;
    }

    /**
     * Type 302 selects orange, 303 selects red, and any other value selects blue. The colour is
     * read through AppContext rather than the view's own context, and invalidate redraws with it.
     */
    public void setBubbleViewColor(int type) {
        int colorRes = 0;
        switch (type) {
            case 302:
                colorRes = R.color.acceleration_ball_bubble_orange;
                break;
            case 303:
                colorRes = R.color.acceleration_ball_bubble_red;
                break;
            default:
                colorRes = R.color.acceleration_ball_bubble_blue;
        }

        this.paint.setColor(ContextCompat.getColor(AppContext.getContext(), colorRes));
        this.invalidate();
    }

    public void startPulse() {
        if (this.pulseAnimator != null) {
            this.pulseAnimator.start();
        } else {
            this.invalidate();
        }

    }

    public void startFadeOut() {
        if (this.fadeAnimator != null) {
            // A visible view is first reset to hidden, fully transparent and zero scale, so the
            // grow-in starts from nothing. The listener shows the view again when the alpha
            // animator starts.
            if (super.getVisibility() == View.VISIBLE) {
                super.setVisibility(View.INVISIBLE);
                super.setAlpha(0.0F);
                super.setScaleX(0.0F);
                super.setScaleY(0.0F);
            }

            this.fadeAnimator.start();
        } else {
            this.invalidate();
        }

    }

    /**
     * Reacts only to animation start, making the outer view visible and undoing the hiding done in
     * createAnimatorSet and startFadeOut. The private constructor limits creation to BubbleView.
     */
    public class VisibilityListener implements Animator.AnimatorListener {
        private VisibilityListener() {
        }

        @Override
        public void onAnimationStart(Animator animator) {
            BubbleView.this.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
