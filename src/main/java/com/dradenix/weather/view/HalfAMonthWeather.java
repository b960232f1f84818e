/*
 * Builds a horizontal row of up to fifteen day columns from a Weather object, and rebuilds every
 * child on each setData call. Each column is a vertical stack of single-line white text views
 * around one icon. The stack is filled from the day's date and from its day and night string
 * lists, and every column gets the width the caller passes. Only addText creates text views, so
 * their style and vertical padding live in one place.
 */
package com.dradenix.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.weather.bean.Weather;
import com.r8.DateUtils;
import com.r8.ViewUtils;
import com.r8.WeatherResUtils;

import java.util.Date;
import java.util.List;

/** The 15-day forecast: one column per day (weekday, date, day state and icon, high, low, night state, wind). */
public class HalfAMonthWeather extends LinearLayout {
    /**
     * Cap on the number of columns: with 20 days of data only the first 15 show, and with 7 days
     * all 7 do.
     */
    private static final int DAYS = 15;

    public HalfAMonthWeather(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows the first 15 days of the weather (from yesterday on), each column itemWidth pixels wide. */
    public void setData(Weather weather, int itemWidth) {
        // Clears the earlier columns, so calling setData again replaces the row instead of
        // appending to it.
        removeAllViews();
        List<Weather.Day> days = weather.getWeather();
        Date now = new Date();
        // An empty day list leaves the row empty because the loop never runs.
        for (int i = 0; i < Math.min(DAYS, days.size()); i++) {
            Weather.Day day = days.get(i);
            // The day list is read at indices 1 to 4 and the night list at 1 and 2, so they need
            // at least five and three entries.
            List<String> d = day.getInfo().getDay();
            List<String> n = day.getInfo().getNight();
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            // Only the first column, index 0, is drawn at 0.6 alpha; all later columns are fully
            // opaque.
            column.setAlpha(i == 0 ? 0.6f : 1f);
            addText(column, DateUtils.weekLabel(day.getDate(), now));
            addText(column, DateUtils.formatDate(day.getDate()));
            addText(column, d.get(1));
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(WeatherResUtils.getWeatherIcon(day.getInfo()));
            // The icon is a square whose side is the pixel value ViewUtils.dp2px returns for 28,
            // computed again for each column.
            int size = ViewUtils.dp2px(getContext(), 28);
            column.addView(icon, new LayoutParams(size, size));
            addText(column, d.get(2) + "°");
            addText(column, n.get(2) + "°");
            addText(column, n.get(1));
            addText(column, d.get(3));
            addText(column, d.get(4));
            addView(column, new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
        }
    }

    private void addText(LinearLayout column, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(13);
        view.setSingleLine();
        // Top and bottom padding go through the same ViewUtils.dp2px call, so every text line in a
        // column is spaced alike.
        view.setPadding(0, ViewUtils.dp2px(getContext(), 4), 0, ViewUtils.dp2px(getContext(), 4));
        column.addView(view);
    }
}
