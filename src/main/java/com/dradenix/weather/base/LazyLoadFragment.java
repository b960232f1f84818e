package com.dradenix.weather.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.r8.RefreshArgs;

/**
 * A pager page that inflates getLayoutId() and runs initData() once, when it is first resumed while visible to
 * the user (pages a pager keeps off screen load when swiped to).
 */
public abstract class LazyLoadFragment extends Fragment {
    protected View rootView;
    private boolean loaded;

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void onRefresh(RefreshArgs args);

    public abstract void resetUpdateTime();

    public abstract void onRestoreState();

    /** Whether initData has run. */
    public boolean isLoaded() {
        return loaded;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        loaded = false;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) loadIfVisible();
    }

    private void loadIfVisible() {
        if (!loaded && rootView != null && getUserVisibleHint()) {
            loaded = true;
            initData();
        }
    }
}
