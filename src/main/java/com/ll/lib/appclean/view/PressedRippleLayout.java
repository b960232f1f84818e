/*
 * Resolves the theme's selectableItemBackground to a drawable and sets it as the frame's
 * foreground so the ripple draws over the children; being clickable gives the frame the press
 * states that drive it.
 */
package com.ll.lib.appclean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/** A clickable frame that shows the platform's press ripple. */
public class PressedRippleLayout extends FrameLayout {
    public PressedRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        setForeground(getResources().getDrawable(value.resourceId, context.getTheme()));
        setClickable(true);
    }
}
