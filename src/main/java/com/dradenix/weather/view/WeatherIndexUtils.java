/*
 * Fills a vertical list with one white, padded text row per life index of a Weather object. Each
 * update call first removes the old rows.
 */
package com.dradenix.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.weather.bean.Weather;
import com.r8.ViewUtils;

/** The life indices of the page (dressing, cold, sport, UV, car wash): name, level and advice, one per row. */
public class WeatherIndexUtils extends LinearLayout {
    public WeatherIndexUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void update(Weather weather, MyScrollView scrollView) {
        removeAllViews();
        // A null index list leaves the view empty, because the old rows were already removed just
        // above.
        if (weather.getLife() == null) return;
        int padding = ViewUtils.dp2px(getContext(), 6);
        for (Weather.Life index : weather.getLife()) {
            TextView row = new TextView(getContext());
            // Row text is the name, two spaces and the level on one line, followed by the
            // description on the next line.
            row.setText(index.getName() + "  " + index.getLevel() + "\n" + index.getDesc());
            row.setTextColor(Color.WHITE);
            row.setPadding(padding, padding, padding, padding);
            addView(row);
        }
    }
}
