package com.dradenix.weather.base;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.weather.R;
import com.r8.RefreshArgs;

/**
 * A weather page: shows the city's cached weather (onRestoreState), then reloads it (autoRefresh). headerHeight is
 * the height of the page's top weather block, over which the title bar darkens while scrolling.
 */
public abstract class BaseWeatherFragment extends LazyLoadFragment {
    protected Context context;
    protected int headerHeight;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        headerHeight = context.getResources().getDimensionPixelSize(R.dimen.weather_header_height);
    }

    public void initPageData() {
        onRestoreState();
        autoRefresh();
    }

    public void autoRefresh() {
        onRefresh(new RefreshArgs());
    }

    public void setTextValue(TextView view, String text) {
        if (view != null) view.setText(text == null ? "" : text);
    }

    /** Stops the page's work when its pager lets it go. */
    public void releaseData() {
    }
}
