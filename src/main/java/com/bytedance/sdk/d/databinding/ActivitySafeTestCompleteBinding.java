/*
 * Gives typed access to the activity_safe_test_complete layout: a title bar, an ad FrameLayout and
 * three text views. inflate builds the tree, and bind looks up the five required views by id in
 * declaration order, throwing on the first one absent. Only a complete set reaches the private
 * constructor, whose fields then stay fixed for the life of the binding.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.sdk.d.R;
import com.bytedance.sdk.d.TitleBarView;

/**
 * Binding for activity_safe_test_complete: the security scan result.
 */
public final class ActivitySafeTestCompleteBinding implements ViewBinding {
    /**
     * Returned by getRoot. It comes from casting the view passed to bind, so the layout root must
     * be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBarView titleBar;

    /**
     * FrameLayout found under R.id.ad_container; this binding only holds it and adds nothing to
     * it.
     */
    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final TextView tv;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvWifiName;

    private ActivitySafeTestCompleteBinding(@NonNull LinearLayout rootView,
            @NonNull TitleBarView titleBar,
            @NonNull FrameLayout adContainer,
            @NonNull TextView tv,
            @NonNull TextView tvDesc,
            @NonNull TextView tvWifiName) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.adContainer = adContainer;
        this.tv = tv;
        this.tvDesc = tvDesc;
        this.tvWifiName = tvWifiName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySafeTestCompleteBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block is the single exit for every absent view. Each check breaks out with
        // id set to the view just tried, so an absent tv_desc skips the tv_wifi_name lookup and
        // reports tv_desc.
        missingId: {
            id = R.id.title_bar;
            TitleBarView titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.ad_container;
            FrameLayout adContainer = rootView.findViewById(id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.tv;
            TextView tv = rootView.findViewById(id);
            if (tv == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = rootView.findViewById(id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_wifi_name;
            TextView tvWifiName = rootView.findViewById(id);
            if (tvWifiName == null) {
                break missingId;
            }

            return new ActivitySafeTestCompleteBinding((LinearLayout) rootView, titleBar, adContainer, tv, tvDesc, tvWifiName);
        }
        // getResourceName yields the package:type/entry form of the id for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivitySafeTestCompleteBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and false, so the view comes back unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySafeTestCompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not forwarded to the inflater; the root is returned unattached. It is
        // added to parent below only when asked, and in that case parent must be non-null.
        View root = inflater.inflate(R.layout.activity_safe_test_complete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
