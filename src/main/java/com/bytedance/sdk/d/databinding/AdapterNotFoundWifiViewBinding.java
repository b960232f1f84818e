/*
 * Wraps the adapter_not_found_wifi_view layout, keeping its root and the single tv_open_wifi text
 * view. Inflating produces the tree, and bind checks that tv_open_wifi exists, throwing with its
 * resource name if not.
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

/**
 * Binding for adapter_not_found_wifi_view: no network found, with a button to scan again.
 */
public final class AdapterNotFoundWifiViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvOpenWifi;

    private AdapterNotFoundWifiViewBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvOpenWifi) {
        this.rootView = rootView;
        this.tvOpenWifi = tvOpenWifi;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterNotFoundWifiViewBinding bind(@NonNull View rootView) {
        int id;
        // With only one required view, the labeled block has one break. An absent tv_open_wifi
        // leaves id at R.id.tv_open_wifi for the message below.
        missingId: {
            id = R.id.tv_open_wifi;
            TextView tvOpenWifi = rootView.findViewById(id);
            if (tvOpenWifi == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout.
            return new AdapterNotFoundWifiViewBinding((LinearLayout) rootView, tvOpenWifi);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AdapterNotFoundWifiViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterNotFoundWifiViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the layout root is returned. It is added to parent afterwards
        // only when attachToParent is true, and then parent must be non-null.
        View root = inflater.inflate(R.layout.adapter_not_found_wifi_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
