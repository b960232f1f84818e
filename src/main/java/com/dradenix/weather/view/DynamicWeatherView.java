/*
 * Hands each frame to a StormTypeHelper and schedules the next one 33 ms later, about 30 frames a
 * second, until the type is null or the view is not visible.
 */
package com.dradenix.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.r8.StormTypeHelper;

/** Animated weather drawn over the page (rain), redrawn every frame while shown. */
public class DynamicWeatherView extends View {
    private StormTypeHelper type;

    public DynamicWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(StormTypeHelper type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning here without posting ends the frame loop; setType starts it again.
        if (type == null || getVisibility() != VISIBLE) return;
        type.draw(canvas, getWidth(), getHeight());
        postInvalidateDelayed(33);
    }
}
