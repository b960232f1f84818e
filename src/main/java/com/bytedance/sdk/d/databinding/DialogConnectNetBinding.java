/*
 * Wraps the dialog_connect_net layout, exposing a frame for a banner, an image, a ShapeView and
 * two text views under a LinearLayout root. bind finds the five children in a fixed order, stops
 * at the first missing one and reports its id. inflate builds the tree from the layout and feeds
 * it to bind. The binding keeps no other state, and the constructor sets each field once.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.sdk.d.R;
import com.zt.base.view.ShapeView;

public final class DialogConnectNetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout bannerAd;

    @NonNull
    public final ImageView imZhuan;

    /**
     * If the view carrying R.id.tv_agree is not a ShapeView, the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final ShapeView tvAgree;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvWifiName;

    private DialogConnectNetBinding( @NonNull LinearLayout rootView,  @NonNull FrameLayout bannerAd,
             @NonNull ImageView imZhuan,  @NonNull ShapeView tvAgree,  @NonNull TextView tvCancel,
             @NonNull TextView tvWifiName) {
        this.rootView = rootView;
        this.bannerAd = bannerAd;
        this.imZhuan = imZhuan;
        this.tvAgree = tvAgree;
        this.tvCancel = tvCancel;
        this.tvWifiName = tvWifiName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogConnectNetBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, keeping its id for the error.
        int id;
        // The lookups go banner_ad, im_zhuan, tv_agree, tv_cancle, tv_wifi_name. id always holds
        // the last one tried, so the thrown message names the earliest missing child.
        missingId: {
            id = R.id.banner_ad;
            FrameLayout bannerAd = rootView.findViewById(id);
            if (bannerAd == null) {
                break missingId;
            }

            id = R.id.im_zhuan;
            ImageView imZhuan = rootView.findViewById(id);
            if (imZhuan == null) {
                break missingId;
            }

            id = R.id.tv_agree;
            ShapeView tvAgree = rootView.findViewById(id);
            if (tvAgree == null) {
                break missingId;
            }

            // The field tvCancel is read from the id tv_cancle, so an error here names that id
            // rather than the field.
            id = R.id.tv_cancle;
            TextView tvCancel = rootView.findViewById(id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_wifi_name;
            TextView tvWifiName = rootView.findViewById(id);
            if (tvWifiName == null) {
                break missingId;
            }

            return new DialogConnectNetBinding((LinearLayout) rootView, bannerAd, imZhuan, tvAgree,
                    tvCancel, tvWifiName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DialogConnectNetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogConnectNetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false leaves attaching to the addView below, while a non-null parent still
        // supplies layout parameters for the root.
        View root = inflater.inflate(R.layout.dialog_connect_net, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
