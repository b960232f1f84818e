/*
 * Wraps the dialog_connect_net_error layout, giving typed access to two RelativeLayout containers,
 * a ShapeView and three text views inside a LinearLayout root. bind looks up the six children in a
 * fixed order and throws on the first one that is absent. inflate creates the view tree,
 * optionally attaches it, and hands it to bind. Each field is final and set once, so a binding
 * always points at the views of the tree it was built from.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.sdk.d.R;
import com.zt.base.view.ShapeView;

public final class DialogConnectNetErrorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout rlCancelBtn;

    @NonNull
    public final RelativeLayout rlUnlockBtn;

    @NonNull
    public final ShapeView tvAgree;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvUnlockFailContent;

    @NonNull
    public final TextView tvWifiName;

    private DialogConnectNetErrorBinding( @NonNull LinearLayout rootView,
             @NonNull RelativeLayout rlCancelBtn,  @NonNull RelativeLayout rlUnlockBtn,
             @NonNull ShapeView tvAgree,  @NonNull TextView tvCancel,
             @NonNull TextView tvUnlockFailContent,  @NonNull TextView tvWifiName) {
        this.rootView = rootView;
        this.rlCancelBtn = rlCancelBtn;
        this.rlUnlockBtn = rlUnlockBtn;
        this.tvAgree = tvAgree;
        this.tvCancel = tvCancel;
        this.tvUnlockFailContent = tvUnlockFailContent;
        this.tvWifiName = tvWifiName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogConnectNetErrorBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, keeping its id for the error.
        int id;
        // The order is rl_cancel_btn, rl_unlock_btn, tv_agree, tv_cancel, tv_unlock_fail_content,
        // tv_wifi_name. If tv_agree and tv_wifi_name are both missing, the break happens at
        // tv_agree and only that id is reported.
        missingId: {
            id = R.id.rl_cancel_btn;
            RelativeLayout rlCancelBtn = rootView.findViewById(id);
            if (rlCancelBtn == null) {
                break missingId;
            }

            id = R.id.rl_unlock_btn;
            RelativeLayout rlUnlockBtn = rootView.findViewById(id);
            if (rlUnlockBtn == null) {
                break missingId;
            }

            // The found view is cast to ShapeView on assignment, so a view of another type under
            // this id throws ClassCastException.
            id = R.id.tv_agree;
            ShapeView tvAgree = rootView.findViewById(id);
            if (tvAgree == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = rootView.findViewById(id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_unlock_fail_content;
            TextView tvUnlockFailContent = rootView.findViewById(id);
            if (tvUnlockFailContent == null) {
                break missingId;
            }

            id = R.id.tv_wifi_name;
            TextView tvWifiName = rootView.findViewById(id);
            if (tvWifiName == null) {
                break missingId;
            }

            // Reached only when all six lookups returned non-null. The cast requires the root to
            // be a LinearLayout.
            return new DialogConnectNetErrorBinding((LinearLayout) rootView, rlCancelBtn, rlUnlockBtn,
                    tvAgree, tvCancel, tvUnlockFailContent, tvWifiName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DialogConnectNetErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, since addView is called on it directly. With
     * false, the root stays detached but may still carry layout parameters from parent.
     */
    @NonNull
    public static DialogConnectNetErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_connect_net_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
