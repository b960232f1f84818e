/*
 * Binds the dialog_opereate_wifi layout: an ad FrameLayout, a close ImageView, three
 * RelativeLayout rows and two text views. Either inflate overload builds the tree and passes it to
 * bind. bind looks up the seven views in order and builds the binding only if all are found;
 * otherwise it throws a NullPointerException naming the first id not found.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.sdk.d.R;

/**
 * Binding for dialog_opereate_wifi: the actions offered for one network.
 */
public final class DialogOpereateWifiBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind gets it by casting its argument, so the root of the dialog must be
     * a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The binding only holds this container; nothing here adds a view to it.
     */
    @NonNull
    public final FrameLayout flAdContainer;

    @NonNull
    public final ImageView ivClose;

    /**
     * The three RelativeLayout rows share one type, so only their ids tell them apart:
     * rl_safe_connect, rl_wifi_detail and rl_wifi_key.
     */
    @NonNull
    public final RelativeLayout rlSafeConnect;

    @NonNull
    public final RelativeLayout rlWifiDetail;

    @NonNull
    public final RelativeLayout rlWifiKey;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvSafe;

    private DialogOpereateWifiBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout flAdContainer,
            @NonNull ImageView ivClose,
            @NonNull RelativeLayout rlSafeConnect,
            @NonNull RelativeLayout rlWifiDetail,
            @NonNull RelativeLayout rlWifiKey,
            @NonNull TextView tvContent,
            @NonNull TextView tvSafe) {
        this.rootView = rootView;
        this.flAdContainer = flAdContainer;
        this.ivClose = ivClose;
        this.rlSafeConnect = rlSafeConnect;
        this.rlWifiDetail = rlWifiDetail;
        this.rlWifiKey = rlWifiKey;
        this.tvContent = tvContent;
        this.tvSafe = tvSafe;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogOpereateWifiBinding bind(@NonNull View rootView) {
        int id;
        // id is written before every lookup, so a break leaves the id that failed. If
        // fl_ad_container and iv_close are found but rl_safe_connect is not, the message names
        // rl_safe_connect and the four lookups after it are skipped.
        missingId: {
            id = R.id.fl_ad_container;
            FrameLayout flAdContainer = rootView.findViewById(id);
            if (flAdContainer == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.rl_safe_connect;
            RelativeLayout rlSafeConnect = rootView.findViewById(id);
            if (rlSafeConnect == null) {
                break missingId;
            }

            id = R.id.rl_wifi_detail;
            RelativeLayout rlWifiDetail = rootView.findViewById(id);
            if (rlWifiDetail == null) {
                break missingId;
            }

            id = R.id.rl_wifi_key;
            RelativeLayout rlWifiKey = rootView.findViewById(id);
            if (rlWifiKey == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_safe;
            TextView tvSafe = rootView.findViewById(id);
            if (tvSafe == null) {
                break missingId;
            }

            return new DialogOpereateWifiBinding((LinearLayout) rootView, flAdContainer, ivClose, rlSafeConnect, rlWifiDetail, rlWifiKey, tvContent, tvSafe);
        }
        // Reached only through a break; the name comes from the resources so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DialogOpereateWifiBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to a null parent with no attach; the returned root is unparented.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogOpereateWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the dialog root is returned instead of parent,
        // then attaches by hand below. attachToParent true therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_opereate_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
