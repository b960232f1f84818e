/*
 * Image view whose height is always its measured width times a ratio read from XML. The height
 * spec is ignored.
 */
package com.ll.lib.appclean.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ll.lib.appclean.R;

public class FixedRatioImageView extends AppCompatImageView {
    public float ratio;

    public FixedRatioImageView(Context context) {
        this(context, null);
    }

    public FixedRatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedRatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FixedRatioImageView);
        try {
            // Without the attribute the ratio is 1, which makes the view square.
            ratio = typedArray.getFloat(R.styleable.FixedRatioImageView_ratio, 1);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With width 300 and ratio 0.5 the height is 150; a new ratio applies only at the next
        // measure pass.
        int measureHeight = Math.round(width * ratio);
        setMeasuredDimension(width, measureHeight);
    }
}
