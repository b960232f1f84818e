/*
 * Feeds a pager with `BaseWeatherFragment` pages from a list that can be swapped whole.
 * `setFragments` posts the swap and `notifyDataSetChanged` to the main thread. `getItemPosition`
 * returning `POSITION_NONE` makes the pager drop and rebuild every page after that notify.
 * `getItemId` uses each fragment's hashCode, so a new fragment at an old index gets a new id
 * instead of matching the cached fragment stored under that index.
 */
package com.dradenix.weather.view;

import android.annotation.SuppressLint;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dradenix.weather.base.BaseWeatherFragment;
import com.app.core.ThreadUtils;

import java.util.List;

public class BaseFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseWeatherFragment> fragments;

    public BaseFragmentAdapter(FragmentManager fragmentManager, List<BaseWeatherFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    private void refreshAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so `getItem` is not asked for any position.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /** Pages are replaced by setFragments, so no page keeps its place. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(final int position) {
        return fragments.get(position).hashCode();
    }

    /**
     * The empty body skips the superclass restore, so pager state saved earlier is not restored
     * into this adapter.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @SuppressLint("CommitTransaction")
    public void setFragments(final List<BaseWeatherFragment> fragments) {
        // The list swap and the notify are both posted to the main thread, so callers on
        // any thread can use this.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BaseFragmentAdapter.this.fragments = fragments;
                refreshAdapter();
            }
        });
    }


    /**
     * Needs a non-null list; calls `releaseData` on each fragment in list order.
     */
    public void releaseFragments() {
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).releaseData();
        }
    }

}
