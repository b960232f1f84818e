/*
 * Wraps the activity_wifi_detail layout with typed references to its title bar and the three text
 * views tv_name, tv_security and tv_state. inflate creates the tree and calls bind. bind requires
 * each of the four views to exist under the root before constructing the binding; otherwise it
 * throws, naming the first id not found.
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
 * Binding for activity_wifi_detail: one network's name, security and state.
 */
public final class ActivityWifiDetailBinding implements ViewBinding {
    /**
     * Returned by getRoot; set from the view given to bind after a cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBarView titleBar;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvSecurity;

    @NonNull
    public final TextView tvState;

    private ActivityWifiDetailBinding(@NonNull LinearLayout rootView,
            @NonNull TitleBarView titleBar,
            @NonNull TextView tvName,
            @NonNull TextView tvSecurity,
            @NonNull TextView tvState) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tvName = tvName;
        this.tvSecurity = tvSecurity;
        this.tvState = tvState;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWifiDetailBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks here with id left on that view. If tv_security is absent,
        // tv_state is not looked up and the message names tv_security.
        missingId: {
            id = R.id.title_bar;
            TitleBarView titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_security;
            TextView tvSecurity = rootView.findViewById(id);
            if (tvSecurity == null) {
                break missingId;
            }

            id = R.id.tv_state;
            TextView tvState = rootView.findViewById(id);
            if (tvState == null) {
                break missingId;
            }

            return new ActivityWifiDetailBinding((LinearLayout) rootView, titleBar, tvName, tvSecurity, tvState);
        }
        // Only reached after a break, so id names a view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityWifiDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWifiDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation, so the root itself is returned. When attachToParent is
        // true it is added below, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_wifi_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
