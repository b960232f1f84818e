/*
 * Builds the binding in two steps: inflate creates activity_main and passes its root to bind,
 * which looks up the fragment container and then the bottom tab layout and reaches the private
 * constructor only when both are found. A missing view fails at bind time with an exception naming
 * it.
 */
package com.ll.tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.tools.R;
import com.ll.tools.ui.bottom.BottomTabLayout;

/**
 * Holds the root LinearLayout, fragment_container and bottom_tab_layout from activity_main.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final BottomTabLayout bottomTabLayout;

    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout fragmentContainer,
            @NonNull BottomTabLayout bottomTabLayout) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.bottomTabLayout = bottomTabLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so the exception names the view that was absent; e.g.
        // with fragment_container found but no bottom_tab_layout, it names bottom_tab_layout.
        int id = R.id.fragment_container;
        FrameLayout fragmentContainer = rootView.findViewById(id);
        if (fragmentContainer != null) {
            id = R.id.bottom_tab_layout;
            BottomTabLayout bottomTabLayout = rootView.findViewById(id);
            if (bottomTabLayout != null) {
                // The root must be a LinearLayout, or this cast throws.
                return new ActivityMainBinding((LinearLayout) rootView, fragmentContainer, bottomTabLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot true would return the parent instead of the layout root that
        // bind needs.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
