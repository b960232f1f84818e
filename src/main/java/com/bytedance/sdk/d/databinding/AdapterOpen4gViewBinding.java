/*
 * Wraps the view tree of the adapter_open_4g_view layout so callers reach its single text view
 * through a typed field instead of repeated lookups. Callers either call inflate, which builds the
 * tree and then calls bind, or call bind on a tree they already have. Both paths end with a
 * binding that holds the root and the child it found.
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

public final class AdapterOpen4gViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvOpen4g;

    private AdapterOpen4gViewBinding( @NonNull LinearLayout rootView,  @NonNull TextView tvOpen4g) {
        this.rootView = rootView;
        this.tvOpen4g = tvOpen4g;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterOpen4gViewBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, keeping its id for the error.
        int id;
        // The labelled block sends every failed lookup to the one shared error path below; the
        // return inside it is reached only when the lookup succeeds.
        missingId: {
            id = R.id.tv_open_4g;
            TextView tvOpen4g = rootView.findViewById(id);
            if (tvOpen4g == null) {
                break missingId;
            }

            return new AdapterOpen4gViewBinding((LinearLayout) rootView, tvOpen4g);
        }
        // getResourceName turns the numeric id into a readable name for the message, and throws
        // Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AdapterOpen4gViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterOpen4gViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching the root. A given parent only supplies
        // layout parameters, and the addView below does the attaching, so attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.adapter_open_4g_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
