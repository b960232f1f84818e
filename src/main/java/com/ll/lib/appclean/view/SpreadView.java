/*
 * Draws three white stroke rings that grow from half to all of max and fade as one repeating 0..1
 * animator advances, each ring offset by a third of the cycle; the animator runs only while the
 * view is attached and invalidates on each frame so onDraw reads its current value.
 */
package com.ll.lib.appclean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Rings that spread out from the centre while the view is shown. */
public class SpreadView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator spread = ValueAnimator.ofFloat(0f, 1f);

    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
        spread.setDuration(2000);
        spread.setRepeatCount(ValueAnimator.INFINITE);
        spread.addUpdateListener(a -> invalidate());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        spread.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        float f = (Float) spread.getAnimatedValue();
        for (int i = 0; i < 3; i++) {
            // Example at f = 0.8: ring 2 has p = (0.8 + 0.667) % 1 ≈ 0.467, so its radius is about
            // 0.73 of max and its alpha about 136.
            float p = (f + i / 3f) % 1f;
            paint.setAlpha((int) (255 * (1 - p)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * (0.5f + p / 2), paint);
        }
    }
}
