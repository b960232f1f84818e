/*
 * Wraps the adapter_protect_net_empty_view layout, whose ConstraintLayout root has no child views
 * bound, so a binding holds only the root. inflate builds the tree and hands it to bind, which
 * checks the root and casts it.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.sdk.d.R;

import java.util.Objects;

public final class AdapterProtectNetEmptyViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private AdapterProtectNetEmptyViewBinding( @NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterProtectNetEmptyViewBinding bind(@NonNull View rootView) {
        // A null root fails here with a NullPointerException whose message is "rootView". A root
        // that is not a ConstraintLayout fails at the cast below with a ClassCastException.
        Objects.requireNonNull(rootView, "rootView");
        return new AdapterProtectNetEmptyViewBinding((ConstraintLayout) rootView);
    }

    @NonNull
    public static AdapterProtectNetEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterProtectNetEmptyViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adapter_protect_net_empty_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
