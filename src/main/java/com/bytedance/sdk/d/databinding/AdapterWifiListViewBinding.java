/*
 * Wraps the adapter_wifi_list_view layout: a ConstraintLayout root with two image views and two
 * text views, plus the root exposed a second time as wifiLayout. bind checks the four children in
 * a fixed order and throws on the first one missing; the root needs no lookup because it is the
 * view passed in. inflate creates the tree without attaching it, optionally adds it to the parent,
 * and then runs bind.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.sdk.d.R;

public final class AdapterWifiListViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imMore;

    @NonNull
    public final ImageView imWifiStatus;

    /**
     * Refers to the same object as rootView, so a change made through either field affects the one
     * view.
     */
    @NonNull
    public final ConstraintLayout wifiLayout;

    @NonNull
    public final TextView tvWifiConnect;

    @NonNull
    public final TextView tvWifiName;

    private AdapterWifiListViewBinding( @NonNull ConstraintLayout rootView,  @NonNull ImageView imMore,
             @NonNull ImageView imWifiStatus,  @NonNull ConstraintLayout wifiLayout,
             @NonNull TextView tvWifiConnect,  @NonNull TextView tvWifiName) {
        this.rootView = rootView;
        this.imMore = imMore;
        this.imWifiStatus = imWifiStatus;
        this.wifiLayout = wifiLayout;
        this.tvWifiConnect = tvWifiConnect;
        this.tvWifiName = tvWifiName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterWifiListViewBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, keeping its id for the error.
        int id;
        // The checks run im_more, im_wifi_status, tv_wifi_connect, tv_wifi_name. If both text
        // views are absent, the error names tv_wifi_connect, because the break leaves id at the
        // first failure.
        missingId: {
            id = R.id.im_more;
            ImageView imMore = rootView.findViewById(id);
            if (imMore == null) {
                break missingId;
            }

            id = R.id.im_wifi_status;
            ImageView imWifiStatus = rootView.findViewById(id);
            if (imWifiStatus == null) {
                break missingId;
            }

            // The root view itself is also exposed as wifiLayout.
            ConstraintLayout wifiLayout = (ConstraintLayout) rootView;

            id = R.id.tv_wifi_connect;
            TextView tvWifiConnect = rootView.findViewById(id);
            if (tvWifiConnect == null) {
                break missingId;
            }

            id = R.id.tv_wifi_name;
            TextView tvWifiName = rootView.findViewById(id);
            if (tvWifiName == null) {
                break missingId;
            }

            return new AdapterWifiListViewBinding((ConstraintLayout) rootView, imMore, imWifiStatus,
                    wifiLayout, tvWifiConnect, tvWifiName);
        }
        // The name comes from the view's own resources. For an id those resources do not know,
        // this throws Resources.NotFoundException before the NullPointerException below is built.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AdapterWifiListViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, which gives a detached root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterWifiListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adapter_wifi_list_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
