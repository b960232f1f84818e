/*
 * Scales the whole view with a pinch, clamped between 1x and 4x, while other touches still reach
 * the Fresco view. Every event goes to the scale detector first. While a pinch is in progress the
 * event is consumed, so a two-finger gesture is never also handled as a tap.
 */
package com.app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.GenericDraweeView;

/** A Fresco image view that two fingers zoom (1x to 4x); a tap stays a click. */
public class ZoomableDraweeView extends GenericDraweeView {
    private final ScaleGestureDetector detector;

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The new scale is the current X scale times this frame's factor, then clamped. At
                // 3.5x with a factor of 1.2 the product 4.2 becomes 4; any product below 1 becomes
                // 1. Only X is read, and both axes are set to the same value, so they stay equal.
                float scale = Math.max(1f, Math.min(4f, getScaleX() * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // The detector must see the event before isInProgress is checked, so the check already
        // reflects this event.
        return detector.isInProgress() || super.onTouchEvent(event);
    }
}
