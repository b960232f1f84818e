/*
 * Draws the hourly forecast as a wide chart: setChartData copies the hourly list and asks for a
 * redraw, and onDraw scales each hour's temperature between the list's lowest and highest into a
 * band below two text lines, joining the points with one path. The width is split evenly into
 * columns, so the default 1680 dp gives 70 dp per hour for 24 hours.
 */
package com.dradenix.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.weather.bean.Weather;
import com.r8.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/** The 24-hour temperature chart: one column per hour with its temperature, the line through them, state and time. */
public class CustomLineChart extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Weather.Hourly> hours = new ArrayList<>();

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ViewUtils.dp2px(context, 2));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ViewUtils.dp2px(context, 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setChartData(Weather weather) {
        hours.clear();
        // Throws when the weather has no hourly list. The list is copied, so later changes to it
        // show only after the next call.
        hours.addAll(weather.getHourly_forecast());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewUtils.measureSize decides how these defaults, 1680 by 150 dp, give way to the
        // parent's measure specs.
        setMeasuredDimension(ViewUtils.measureSize(widthMeasureSpec, ViewUtils.dp2px(getContext(), 1680)),
                ViewUtils.measureSize(heightMeasureSpec, ViewUtils.dp2px(getContext(), 150)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hours.isEmpty()) return;
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (Weather.Hourly hour : hours) {
            min = Math.min(min, temperature(hour));
            max = Math.max(max, temperature(hour));
        }
        // Example at 150 dp height and 12 dp text: line is 18, top 36, span 150 − 72 − 36 = 42, so
        // points lie between 36 and 78, leaving room below for the state and time rows.
        float column = getWidth() / (float) hours.size();
        float line = textPaint.getTextSize() * 1.5f;
        float top = line * 2;
        float span = getHeight() - line * 4 - top;
        Path path = new Path();
        for (int i = 0; i < hours.size(); i++) {
            Weather.Hourly hour = hours.get(i);
            float x = column * i + column / 2;
            // The warmest hour maps to top and the coldest to top + span. When all are equal, max
            // − min would be zero, so every point goes to the middle. With min 15 and max 25, an
            // hour at 20 lands at top + span/2.
            float y = top + (max == min ? span / 2 : span * (max - temperature(hour)) / (max - min));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
            // The dots use the filled text paint, not the stroke paint, with a radius of 1.5 times
            // the line width.
            canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 1.5f, textPaint);
            canvas.drawText(hour.getTemperature() + "°", x, y - line / 2, textPaint);
            canvas.drawText(hour.getInfo(), x, getHeight() - line * 1.5f, textPaint);
            canvas.drawText(i == 0 ? "现在" : hour.getTime(), x, getHeight() - line / 3, textPaint);
        }
        canvas.drawPath(path, linePaint);
    }

    /**
     * A temperature that is not a number counts as 0 for scaling, while its label still shows the
     * raw text.
     */
    private static int temperature(Weather.Hourly hour) {
        try {
            return Integer.parseInt(hour.getTemperature());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
