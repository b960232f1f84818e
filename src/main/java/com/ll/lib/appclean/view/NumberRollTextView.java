/*
 * Runs a ValueAnimator over floats and hands each frame to the caller's listener, which sets the
 * text; a new roll cancels the previous one, and detaching from the window cancels the current
 * one.
 */
package com.ll.lib.appclean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A number that rolls from one value to another; the listener writes each value shown. */
public class NumberRollTextView extends AppCompatTextView {
    private ValueAnimator roller;

    public NumberRollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void rollNumber(float from, float to, long duration, ValueAnimator.AnimatorUpdateListener listener) {
        // Cancelling first keeps an earlier roll's listener from writing over the new values.
        if (roller != null) {
            roller.cancel();
        }
        roller = ValueAnimator.ofFloat(from, to);
        roller.setDuration(duration);
        roller.addUpdateListener(listener);
        roller.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (roller != null) {
            roller.cancel();
        }
        super.onDetachedFromWindow();
    }
}
