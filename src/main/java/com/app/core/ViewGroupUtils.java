package com.app.core;

import android.view.ViewGroup;

/** Checks before changing a view group. */
public final class ViewGroupUtils {
    private ViewGroupUtils() {
    }

    /** A view can be added to an existing parent. */
    public static boolean canAddView(ViewGroup parent) {
        return parent != null;
    }
}
