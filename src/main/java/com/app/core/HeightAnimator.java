/*
 * Runs an 800 ms integer animation between the two heights, writing each value into the view's
 * layout height and requesting layout each frame.
 */
package com.app.core;

import android.animation.ValueAnimator;
import android.view.View;

/** Animates a view's height from one value to another. */
public class HeightAnimator {
    public static void animate(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view must already have layout params.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.start();
    }
}
