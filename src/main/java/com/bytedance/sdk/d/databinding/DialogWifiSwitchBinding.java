/*
 * Holds typed references to the dialog_wifi_switch layout: two RelativeLayout buttons, cancel and
 * confirm, and the tv_content and tv_title text views. inflate creates the tree, and bind verifies
 * all four exist before the private constructor stores them. If any is absent, bind throws a
 * NullPointerException naming its id.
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

/**
 * Binding for dialog_wifi_switch: a title, a message and confirm/cancel buttons.
 */
public final class DialogWifiSwitchBinding implements ViewBinding {
    /**
     * Root handed to bind and cast to LinearLayout; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Cancel and confirm are RelativeLayouts, not Button widgets, so any click handling has to be
     * set on these layouts.
     */
    @NonNull
    public final RelativeLayout rlCancelBtn;

    @NonNull
    public final RelativeLayout rlConfirmBtn;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTitle;

    private DialogWifiSwitchBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout rlCancelBtn,
            @NonNull RelativeLayout rlConfirmBtn,
            @NonNull TextView tvContent,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.rlCancelBtn = rlCancelBtn;
        this.rlConfirmBtn = rlConfirmBtn;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogWifiSwitchBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run cancel, confirm, content, title, and a break leaves id on the first one
        // absent. So an absent rl_confirm_btn is reported even if tv_content is absent too.
        missingId: {
            id = R.id.rl_cancel_btn;
            RelativeLayout rlCancelBtn = rootView.findViewById(id);
            if (rlCancelBtn == null) {
                break missingId;
            }

            id = R.id.rl_confirm_btn;
            RelativeLayout rlConfirmBtn = rootView.findViewById(id);
            if (rlConfirmBtn == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            return new DialogWifiSwitchBinding((LinearLayout) rootView, rlCancelBtn, rlConfirmBtn, tvContent, tvTitle);
        }
        // getResourceName maps the failing id back to its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DialogWifiSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogWifiSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and returned as is. When attachToParent is true it is
        // then added to parent, which must not be null.
        View root = inflater.inflate(R.layout.dialog_wifi_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
