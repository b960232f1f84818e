/*
 * Paints 20 Dot particles around the view's center and moves them through a float progress
 * property. ObjectAnimator feeds setProgress values from 1 to 2, and each redraw paints every dot
 * and then tells it to update for the current progress; a progress of -1 stops drawing. The view's
 * size is written into static fields of Dot, shared by every instance. playFinishAnimation also
 * toggles the static Dot.animating flag and afterwards posts a FinishEvent on the event bus.
 */
package com.ll.lib.appclean.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.ll.lib.appclean.R;
import com.app.core.AppContext;
import com.app.core.Dot;
import com.app.core.EventBusHolder;
import com.app.core.FinishEvent;
import com.app.core.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class DotsView extends View {

    /**
     * Wait before the finish animation starts.
     */
    private static final long START_DELAY = 320L;
    private static final long ANIM_DURATION_SLOW = 1500L;
    private static final long ANIM_DURATION_FAST = 600L;
    /**
     * Wait after the finish animation before FinishEvent is posted. With the start delay and the
     * 600 ms run, the event arrives about 320 + 600 + 500 = 1420 ms after playFinishAnimation is
     * called.
     */
    private static final long CALLBACK_DELAY = 500L;
    private Paint paint;
    private List<Dot> dots;
    /**
     * 0 draws the dots without moving them, a value above 0 moves them on each draw, and -1 hides
     * them all.
     */
    private float progress = 0;

    public DotsView(Context context) {
        this(context, null);
    }

    /**
     * Kept by name because ObjectAnimator looks it up by reflection from the "progress" property.
     */
    @Keep
    public void setProgress(float p) {
        progress = p;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (progress == -1) {
            return;
        }
        // draw relative to the view center
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        for (int i = 0; i < dots.size(); i++) {
            Dot dot = dots.get(i);
            paint.setAlpha(dot.getAlpha());
            canvas.drawCircle(dot.getX(), dot.getY(), dot.getRadius(), paint);
            // Each dot is drawn at its current place first and then moved, so what is shown lags
            // one frame behind progress.
            if (progress > 0) {
                dot.update(progress);
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // These fields are static, so the most recently measured DotsView sets the bounds that
        // every Dot sees.
        Dot.width = width;
        Dot.height = height;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change throws away the old dots and creates 20 new ones.
        dots.clear();
        for (int i = 0; i < 20; i++) {
            dots.add(new Dot());
        }
    }

    /**
     * Codes 300, 302 and 303 pick green, orange and red; any other code, including 301, keeps
     * blue.
     */
    public void setDotsColor(int blockCode) {
        int colorId = R.color.acceleration_ball_wave_bg_blue;
        switch (blockCode) {
            case 300:
                colorId = R.color.acceleration_ball_wave_bg_green;
                break;
            case 302:
                colorId = R.color.acceleration_ball_wave_bg_orange;
                break;
            case 303:
                colorId = R.color.acceleration_ball_wave_bg_red;
                break;
            default:
                break;
        }
        // Before the first size change the list is empty, so the call does nothing and the paint
        // keeps its earlier color.
        if (dots.size() > 0 && paint != null) {
            paint.setColor(ContextCompat.getColor(AppContext.getContext(), colorId));
            invalidate();
        }
    }

    public void playExpandAnimation() {
        ObjectAnimator flingAni =
                ObjectAnimator.ofFloat(this, "progress", 1f, 2f);
        flingAni.setInterpolator(new AccelerateInterpolator());
        flingAni.setDuration(ANIM_DURATION_SLOW);
        flingAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress = -1;
                invalidate();
            }
        });
        flingAni.start();
    }

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paint and the dot list are created here, so onDraw and onSizeChanged never see them
        // null.
        initPaint();
    }

    public void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(ContextCompat
                .getColor(AppContext.getContext(), R.color.acceleration_ball_wave_bg_blue));
        dots = new ArrayList<>();
    }

    public void playFinishAnimation() {
        ObjectAnimator flingAni =
                ObjectAnimator.ofFloat(this, "progress", 1f, 2f);
        flingAni.setInterpolator(new AccelerateInterpolator());
        flingAni.setDuration(ANIM_DURATION_FAST);
        flingAni.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The dots are reset when the run begins, after the start delay, not when the
                // method is called.
                Dot.animating = true;
                for (int i = 0; i < dots.size(); i++) {
                    dots.get(i).reset();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Dot.animating = false;
                progress = -1;
                invalidate();
                // A FinishEvent with finished set to true is posted through the shared event bus
                // for any subscriber.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FinishEvent finishEvent = new FinishEvent();
                        finishEvent.finished = true;
                        EventBusHolder.getInstance().post(finishEvent);
                    }
                }, CALLBACK_DELAY);
            }
        });
        flingAni.setStartDelay(START_DELAY);
        flingAni.start();
    }
}
