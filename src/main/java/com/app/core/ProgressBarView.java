/*
 * Draws a bar in two parts: the unreached colour fills from the reached edge to the right, the
 * reached drawable covers the left, and the percentage is painted at the edge. Each setter stores
 * its value and invalidates, so the next onDraw uses it.
 */
package com.app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Thin horizontal progress bar of the web pages: the reached part is drawn with the given
 * (gradient) drawable, the rest in the unreached colour, and the percentage beside it while the
 * text visibility is 0 (1 hides it).
 */
public class ProgressBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private boolean textVisible = true;
    private Drawable reachedDrawable;
    private int unreachedColor = Color.LTGRAY;

    public ProgressBarView(Context context) {
        super(context);
    }

    public void setMax(int max) {
        // A max below 1 becomes 1, which keeps the divisions in onDraw away from zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        // Progress is clamped to 0..max, using the max set at that moment.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setProgressTextVisibility(int visibility) {
        textVisible = visibility == 0;
        invalidate();
    }

    public void setGradientDrawable(Drawable drawable) {
        reachedDrawable = drawable;
        invalidate();
    }

    public void setUnreachedBarColor(int color) {
        unreachedColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The cast to long keeps w * progress from overflowing int; a width of 300, progress 40
        // and max 100 give 120 px reached.
        int reached = (int) ((long) w * progress / max);
        paint.setColor(unreachedColor);
        canvas.drawRect(reached, 0, w, h, paint);
        if (reachedDrawable != null) {
            reachedDrawable.setBounds(0, 0, reached, h);
            reachedDrawable.draw(canvas);
        }
        if (textVisible) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(h);
            // The text is as tall as the bar, sits on its bottom edge and starts at the reached
            // edge; 40 of 100 prints 40%.
            canvas.drawText(progress * 100 / max + "%", reached, h, paint);
        }
    }
}
