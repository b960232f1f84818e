/*
 * Binds the five child views of the dialog_permission_req layout to typed fields, so callers need
 * no findViewById of their own. bind looks up each id under the given root. It throws
 * NullPointerException naming the first id it cannot find, then casts the root and the children to
 * their widget types. The inflate overloads build the view tree and pass it to bind. The private
 * constructor sets every field once, and they never change afterwards.
 */
package com.zt.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zt.base.R;

/**
 * Views of dialog_permission_req: title, close, the location and storage rows, turn-on button.
 */
public final class DialogPermissionReqBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final LinearLayout location;
    @NonNull
    public final LinearLayout storage;
    @NonNull
    public final TextView tvTurnOn;

    private DialogPermissionReqBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
            @NonNull ImageView ivClose, @NonNull LinearLayout location, @NonNull LinearLayout storage,
            @NonNull TextView tvTurnOn) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.ivClose = ivClose;
        this.location = location;
        this.storage = storage;
        this.tvTurnOn = tvTurnOn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPermissionReqBinding bind(@NonNull View rootView) {
        // The ids are in the same order as the constructor's parameters, and views[0] to views[4]
        // are cast by position below, so adding or moving an id means changing both places.
        int[] ids = {R.id.tv_title, R.id.iv_close, R.id.location, R.id.storage, R.id.tv_turn_on};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = rootView.findViewById(ids[i]);
            if (views[i] == null) {
                // getResourceName returns the full package:id/name form, so the error names the
                // missing child.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The cast of rootView throws ClassCastException if bind is given a root that is not a
        // LinearLayout.
        return new DialogPermissionReqBinding((LinearLayout) rootView, (TextView) views[0],
                (ImageView) views[1], (LinearLayout) views[2], (LinearLayout) views[3], (TextView) views[4]);
    }

    @NonNull
    public static DialogPermissionReqBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPermissionReqBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This always inflates with attachToParent false and adds the view by hand afterwards, so
        // parent still supplies the layout params; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_permission_req, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
