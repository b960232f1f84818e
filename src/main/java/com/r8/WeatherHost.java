package com.r8;

/** An activity hosting weather pages that wants to know when a page has loaded new weather. */
public interface WeatherHost {
    void onHostRefresh();
}
