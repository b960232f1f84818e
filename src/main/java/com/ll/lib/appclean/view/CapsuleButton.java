package com.ll.lib.appclean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import com.ll.lib.appclean.R;

/**
 * The rounded action button of the cleaning screens. Style 113 is the filled "clean" look, any
 * other (105 is "stop") the plain look; an animated button breathes until refresh or release.
 */
public class CapsuleButton extends AppCompatTextView {
    public static final int STYLE_STOP = 105;
    public static final int STYLE_CLEAN = 113;
    private boolean animated;

    public CapsuleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(int style) {
        setBackgroundResource(style == STYLE_CLEAN ? R.drawable.capsule_clean_bg : R.drawable.capsule_stop_bg);
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
        refresh();
    }

    public void setCleanable(boolean cleanable) {
        setEnabled(cleanable);
        setAlpha(cleanable ? 1f : 0.5f);
    }

    /** Starts or stops the breathing to match setAnimated. */
    public void refresh() {
        clearAnimation();
        if (animated) {
            ScaleAnimation pulse = new ScaleAnimation(1f, 1.05f, 1f, 1.05f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pulse.setDuration(500);
            pulse.setRepeatCount(Animation.INFINITE);
            pulse.setRepeatMode(Animation.REVERSE);
            startAnimation(pulse);
        }
    }

    public void release() {
        animated = false;
        clearAnimation();
    }
}
