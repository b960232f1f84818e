/*
 * Supplies hot-city names to an adapter view. The names come from a string array resource read
 * once in the constructor. Each cell is the inflated item layout used directly as a TextView,
 * reused from convertView when possible.
 */
package com.r8;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradenix.weather.R;

import java.util.Arrays;
import java.util.List;

/** The hot-city grid of AddCityActivity (names from R.array.weather_hot_cities). */
public class HotCityAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<String> cityNames;

    public HotCityAdapter(Activity activity) {
        this.activity = activity;
        // Arrays.asList gives a fixed-size list backed by the array, so callers of getCityNames
        // can replace names but not add or remove them.
        cityNames = Arrays.asList(activity.getResources().getStringArray(R.array.weather_hot_cities));
    }

    public List<String> getCityNames() {
        return cityNames;
    }

    @Override
    public int getCount() {
        return cityNames.size();
    }

    @Override
    public String getItem(int position) {
        return cityNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_weather_hot_city, parent, false));
        view.setText(cityNames.get(position));
        return view;
    }
}
