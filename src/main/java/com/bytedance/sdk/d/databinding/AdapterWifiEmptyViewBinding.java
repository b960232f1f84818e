/*
 * Wraps the adapter_wifi_empty_view layout, whose LinearLayout root holds one text view exposed as
 * tvOpenWifi. Both inflate variants lead to bind, which looks the text view up and either returns
 * a new binding or throws a NullPointerException naming the missing id.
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

public final class AdapterWifiEmptyViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Set once in the constructor from the lookup in bind, so it never changes for the life of the
     * binding. It is never null on a binding that bind returned.
     */
    @NonNull
    public final TextView tvOpenWifi;

    private AdapterWifiEmptyViewBinding( @NonNull LinearLayout rootView,  @NonNull TextView tvOpenWifi) {
        this.rootView = rootView;
        this.tvOpenWifi = tvOpenWifi;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterWifiEmptyViewBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, keeping its id for the error.
        int id;
        missingId: {
            id = R.id.tv_open_wifi;
            TextView tvOpenWifi = rootView.findViewById(id);
            if (tvOpenWifi == null) {
                break missingId;
            }

            return new AdapterWifiEmptyViewBinding((LinearLayout) rootView, tvOpenWifi);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AdapterWifiEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form inflates with no parent, so the root gets no layout parameters
        // from a container and is not added anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterWifiEmptyViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adapter_wifi_empty_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
