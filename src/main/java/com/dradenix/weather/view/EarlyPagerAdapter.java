/*
 * Builds one DisasterFragment per alert on demand, passing the pager height and the alert itself
 * in its arguments.
 */
package com.dradenix.weather.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dradenix.weather.bean.Weather;
import com.dradenix.weather.fragment.DisasterFragment;

/** One DisasterFragment page per alert of the weather, each as tall as the pager. */
public class EarlyPagerAdapter extends FragmentPagerAdapter {
    private final int height;
    private final Weather weather;

    public EarlyPagerAdapter(FragmentManager fragmentManager, int height, Weather weather) {
        super(fragmentManager);
        this.height = height;
        this.weather = weather;
    }

    @Override
    public int getCount() {
        // The alert list must not be null here; an empty list gives no pages.
        return weather.getAlert().size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its manager holds no fragment for the
        // position yet, so these arguments are fixed when the page is first made.
        Bundle args = new Bundle();
        args.putInt("Height", height);
        args.putSerializable("alertBen", weather.getAlert().get(position));
        DisasterFragment fragment = new DisasterFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
