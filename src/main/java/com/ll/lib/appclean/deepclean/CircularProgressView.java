/*
 * Draws a circular progress ring: a faint full circle as the track, with a white arc over it whose
 * sweep is the percent times 3.6 degrees. setProgress clamps the value and redraws;
 * animateProgress steps setProgress through the values between the current percent and a target.
 */
package com.ll.lib.appclean.deepclean;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top to the given percent (0-100). */
public class CircularProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 10 dp wide, converted to pixels by screen density, e.g. 20 px at
        // density 2.
        float width = 10 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(width);
        track.setColor(0x33FFFFFF);
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeWidth(width);
        bar.setStrokeCap(Paint.Cap.ROUND);
        bar.setColor(0xFFFFFFFF);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so 150 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** Runs the ring from its current percent to the given one. */
    public void animateProgress(int to, int durationMs) {
        // The animator starts from the clamped current value; a target outside 0..100 is clamped
        // on each update.
        ValueAnimator animator = ValueAnimator.ofInt(progress, to);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> setProgress((Integer) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = bar.getStrokeWidth() / 2;
        // Insets the oval by half the stroke width so the stroke stays inside the view's bounds.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, track);
        // Starts at -90 degrees, the top; 25 percent sweeps 90 degrees to the right side.
        canvas.drawArc(oval, -90, progress * 3.6f, false, bar);
    }
}
