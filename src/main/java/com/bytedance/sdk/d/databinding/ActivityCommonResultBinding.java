/*
 * Holds typed references to the views of activity_common_result. inflate turns the layout into
 * views and passes the root to bind. bind looks up each required id in turn and builds the binding
 * only when all of them are found. The first missing id ends the search and becomes a
 * NullPointerException that names it.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.sdk.d.R;
import com.bytedance.sdk.d.TitleBarView;

/**
 * Binding for activity_common_result: a title bar and the finished task's message.
 */
public final class ActivityCommonResultBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBarView titleBar;

    @NonNull
    public final TextView tvContent;

    private ActivityCommonResultBinding(@NonNull LinearLayout rootView,
            @NonNull TitleBarView titleBar,
            @NonNull TextView tvContent) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tvContent = tvContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCommonResultBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup leaves the labelled block with id still holding the id that failed,
        // so the message after the block names exactly that view.
        missingId: {
            id = R.id.title_bar;
            TitleBarView titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            // The cast expects the layout's top view to be a LinearLayout; any other root type
            // throws ClassCastException.
            return new ActivityCommonResultBinding((LinearLayout) rootView, titleBar, tvContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityCommonResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCommonResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so its layout params apply, but attaching happens only below.
        // Passing attachToParent as true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_common_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
