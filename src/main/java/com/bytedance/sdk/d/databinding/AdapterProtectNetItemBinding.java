/*
 * Wraps the adapter_protect_net_item layout, exposing an image view and two text views as typed
 * fields on one holder that does not change. bind looks up each child under the given root in a
 * fixed order and fails on the first one that is absent. inflate builds the tree from the layout
 * and then goes through bind, so both entry points share the same checks.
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

public final class AdapterProtectNetItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgQuestionMark;

    @NonNull
    public final TextView tvIpName;

    @NonNull
    public final TextView tvUnKnow;

    private AdapterProtectNetItemBinding( @NonNull ConstraintLayout rootView,  @NonNull ImageView imgQuestionMark,
             @NonNull TextView tvIpName,  @NonNull TextView tvUnKnow) {
        this.rootView = rootView;
        this.imgQuestionMark = imgQuestionMark;
        this.tvIpName = tvIpName;
        this.tvUnKnow = tvUnKnow;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterProtectNetItemBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, keeping its id for the error.
        int id;
        // The lookups run in the order imgQuestionMark, tvIpName, tvUnKnow. If the last two are
        // both absent, the error names tvIpName, because id still holds that value when the break
        // happens.
        missingId: {
            id = R.id.imgQuestionMark;
            ImageView imgQuestionMark = rootView.findViewById(id);
            if (imgQuestionMark == null) {
                break missingId;
            }

            id = R.id.tvIpName;
            TextView tvIpName = rootView.findViewById(id);
            if (tvIpName == null) {
                break missingId;
            }

            id = R.id.tvUnKnow;
            TextView tvUnKnow = rootView.findViewById(id);
            if (tvUnKnow == null) {
                break missingId;
            }

            // The cast requires the given root to be a ConstraintLayout; any other view type
            // throws ClassCastException here even when all three children were found.
            return new AdapterProtectNetItemBinding((ConstraintLayout) rootView, imgQuestionMark, tvIpName, tvUnKnow
            );
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AdapterProtectNetItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterProtectNetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adapter_protect_net_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
