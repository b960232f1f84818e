/*
 * A ProgressBar forced into indeterminate mode: both constructors end in the two-argument one,
 * which turns it on so no progress value is needed.
 */
package com.ll.lib.appclean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A spinning wait indicator. */
public class CircularProgress extends ProgressBar {
    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
