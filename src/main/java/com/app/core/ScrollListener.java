/*
 * Forwards each scroll change of a NestedScrollView, with its new and old offsets, unchanged to
 * the CleanFragment given at construction.
 */
package com.app.core;

import androidx.core.widget.NestedScrollView;

import com.ll.lib.appclean.fragment.CleanFragment;

/** Hands the home clean tab's scroll changes to the tab. */
public class ScrollListener implements NestedScrollView.OnScrollChangeListener {
    private final CleanFragment fragment;

    public ScrollListener(CleanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Every call reaches the fragment; nothing is filtered here.
        fragment.handleScrollChange2(v, scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
