/*
 * Wraps the dialog_connect_wifi layout, exposing an edit text, two image views and two text views
 * inside a LinearLayout root as final typed fields. bind searches the root for each child in a
 * fixed order and throws a NullPointerException naming the first absent id. inflate produces the
 * tree and then calls bind, so both paths enforce the same requirements.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.sdk.d.R;

public final class DialogConnectWifiBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Set from R.id.et_wifi; the binding only holds the view reference and does not read or store
     * any text itself.
     */
    @NonNull
    public final EditText etWifi;

    @NonNull
    public final ImageView imClose;

    @NonNull
    public final ImageView ivWifiEye;

    @NonNull
    public final TextView tvAgree;

    @NonNull
    public final TextView tvWifiName;

    private DialogConnectWifiBinding( @NonNull LinearLayout rootView,  @NonNull EditText etWifi,
             @NonNull ImageView imClose,  @NonNull ImageView ivWifiEye,  @NonNull TextView tvAgree,
             @NonNull TextView tvWifiName) {
        this.rootView = rootView;
        this.etWifi = etWifi;
        this.imClose = imClose;
        this.ivWifiEye = ivWifiEye;
        this.tvAgree = tvAgree;
        this.tvWifiName = tvWifiName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogConnectWifiBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, keeping its id for the error.
        int id;
        // The checks run et_wifi, im_close, iv_wifi_eye, tv_Agree, tv_wifi_name. id is reassigned
        // before each lookup, so at the break it names the first child that was not found.
        missingId: {
            id = R.id.et_wifi;
            EditText etWifi = rootView.findViewById(id);
            if (etWifi == null) {
                break missingId;
            }

            id = R.id.im_close;
            ImageView imClose = rootView.findViewById(id);
            if (imClose == null) {
                break missingId;
            }

            id = R.id.iv_wifi_eye;
            ImageView ivWifiEye = rootView.findViewById(id);
            if (ivWifiEye == null) {
                break missingId;
            }

            // The id is R.id.tv_Agree with a capital letter, which is a different resource name
            // from the tv_agree used by the other dialog bindings.
            id = R.id.tv_Agree;
            TextView tvAgree = rootView.findViewById(id);
            if (tvAgree == null) {
                break missingId;
            }

            id = R.id.tv_wifi_name;
            TextView tvWifiName = rootView.findViewById(id);
            if (tvWifiName == null) {
                break missingId;
            }

            return new DialogConnectWifiBinding((LinearLayout) rootView, etWifi, imClose, ivWifiEye,
                    tvAgree, tvWifiName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DialogConnectWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogConnectWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; attaching is left to the addView below, so bind always
        // receives the inflated root itself and not the parent.
        View root = inflater.inflate(R.layout.dialog_connect_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
