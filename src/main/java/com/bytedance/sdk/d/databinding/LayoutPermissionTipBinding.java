/*
 * Wraps the layout_permission_tip layout, holding its LinearLayout root and the tv_tip_content
 * text. bind requires tv_tip_content under the given root and throws with its resource name
 * otherwise. FragmentWifiBinding calls bind on the included view, and the inflate overloads here
 * call it too.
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

/**
 * Binding for layout_permission_tip: the bar that says why the location permission is needed.
 */
public final class LayoutPermissionTipBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTipContent;

    /**
     * Only bind calls this, and only after tv_tip_content was found.
     */
    private LayoutPermissionTipBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvTipContent) {
        this.rootView = rootView;
        this.tvTipContent = tvTipContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPermissionTipBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_tip_content;
            TextView tvTipContent = rootView.findViewById(id);
            if (tvTipContent == null) {
                break missingId;
            }

            // Because of this cast, an included root passed in from another binding must also be a
            // LinearLayout.
            return new LayoutPermissionTipBinding((LinearLayout) rootView, tvTipContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutPermissionTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPermissionTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the root of this layout. It is added to
        // parent below only when asked, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_permission_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
