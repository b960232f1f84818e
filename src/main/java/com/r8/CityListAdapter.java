/*
 * Backs a ListView of CityInfo rows. setData replaces the list (null becomes empty) along with the
 * sections flag, then redraws. getView reuses convertView when given and fills the name and letter
 * views. A letter header shows only when sections are on and the row starts a new run of equal
 * getSolr values, so the list should already be grouped by that value.
 */
package com.r8;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradenix.weather.R;
import com.dradenix.weather.bean.CityInfo;

import java.util.ArrayList;
import java.util.List;

/** The city list of AddCityActivity; with sections, the first city of each letter shows the letter above it. */
public class CityListAdapter extends BaseAdapter {
    private final Activity activity;
    private List<CityInfo> cities = new ArrayList<>();
    private boolean showSections;

    public CityListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<CityInfo> cities, boolean showSections) {
        this.cities = cities == null ? new ArrayList<>() : cities;
        this.showSections = showSections;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public CityInfo getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.item_weather_city, parent, false);
        CityInfo city = cities.get(position);
        TextView letter = view.findViewById(R.id.tv_letter);
        // Compares with the previous row only: for solr values A, A, B the headers show on rows 0
        // and 2, and a value that reappears later starts another header.
        boolean first = position == 0 || !city.getSolr().equals(cities.get(position - 1).getSolr());
        letter.setVisibility(showSections && first ? View.VISIBLE : View.GONE);
        letter.setText(city.getSolr());
        ((TextView) view.findViewById(R.id.tv_name)).setText(city.getName());
        return view;
    }
}
