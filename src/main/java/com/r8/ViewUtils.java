package com.r8;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.app.core.DensityUtils;
import com.app.core.ScreenUtils;

/** Sizes and view helpers of the weather screens. */
public class ViewUtils {
    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int screenWidth(Activity activity) {
        return getScreenWidth(activity);
    }

    /** Height of one line of the paint's text. */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /** Format of a number with this many decimals, e.g. 0 gives "%.0f". */
    public static String getFormat(int decimals) {
        return "%." + decimals + "f";
    }

    /** The size a measure spec allows: exactly its size, at most its size, else the default. */
    public static int measureSize(int measureSpec, int defaultSize) {
        int size = View.MeasureSpec.getSize(measureSpec);
        switch (View.MeasureSpec.getMode(measureSpec)) {
            case View.MeasureSpec.EXACTLY: return size;
            case View.MeasureSpec.AT_MOST: return Math.min(defaultSize, size);
            default: return defaultSize;
        }
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
