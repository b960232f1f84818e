/*
 * Binds the fragment_wifi layout: its included permission tip becomes a nested
 * LayoutPermissionTipBinding, and wifi_container stays a plain FrameLayout. bind first finds the
 * included root by permission_tip and binds it, then finds wifi_container. inflate builds the tree
 * and calls bind, and all lookups must succeed before the binding is created.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.sdk.d.R;

/**
 * Binding for fragment_wifi: the permission tip and the container of the network list.
 */
public final class FragmentWifiBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Nested binding for the included layout; its views are reached through this field, e.g.
     * permissionTip.tvTipContent.
     */
    @NonNull
    public final LayoutPermissionTipBinding permissionTip;

    @NonNull
    public final FrameLayout wifiContainer;

    private FragmentWifiBinding(@NonNull LinearLayout rootView,
            @NonNull LayoutPermissionTipBinding permissionTip,
            @NonNull FrameLayout wifiContainer) {
        this.rootView = rootView;
        this.permissionTip = permissionTip;
        this.wifiContainer = wifiContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWifiBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.permission_tip;
            View permissionTipView = rootView.findViewById(id);
            if (permissionTipView == null) {
                break missingId;
            }
            // A failure inside the nested bind throws there with the nested id, such as
            // tv_tip_content, rather than with an id from the lookups in this method.
            LayoutPermissionTipBinding permissionTip = LayoutPermissionTipBinding.bind(permissionTipView);

            id = R.id.wifi_container;
            FrameLayout wifiContainer = rootView.findViewById(id);
            if (wifiContainer == null) {
                break missingId;
            }

            return new FragmentWifiBinding((LinearLayout) rootView, permissionTip, wifiContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the root is returned. Attaching below happens only when asked and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
