/*
 * Holds typed references to activity_network_text's views under a LinearLayout root: the title
 * bar, a DashBoardView, a pointer image, the download, ping and upload texts, and a ShapeView
 * named tv_speed. inflate builds the views and passes the root to bind. bind looks up the seven
 * ids in field order and builds the binding only when all of them are found. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.sdk.d.DashBoardView;
import com.bytedance.sdk.d.R;
import com.bytedance.sdk.d.TitleBarView;
import com.zt.base.view.ShapeView;

/**
 * Binding for activity_network_text: the speed gauge, its pointer, the readings and the start button.
 */
public final class ActivityNetworkTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBarView titleBar;

    /**
     * The lookup is typed, so the view found under dash_board_view is assigned as a DashBoardView
     * without an explicit cast.
     */
    @NonNull
    public final DashBoardView dashBoardView;

    @NonNull
    public final ImageView imPointer;

    @NonNull
    public final TextView tvDownload;

    @NonNull
    public final TextView tvPing;

    /**
     * The field is a ShapeView despite its tv prefix, so text methods are only available if
     * ShapeView provides them.
     */
    @NonNull
    public final ShapeView tvSpeed;

    @NonNull
    public final TextView tvUpload;

    private ActivityNetworkTextBinding(@NonNull LinearLayout rootView,
            @NonNull TitleBarView titleBar,
            @NonNull DashBoardView dashBoardView,
            @NonNull ImageView imPointer,
            @NonNull TextView tvDownload,
            @NonNull TextView tvPing,
            @NonNull ShapeView tvSpeed,
            @NonNull TextView tvUpload) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.dashBoardView = dashBoardView;
        this.imPointer = imPointer;
        this.tvDownload = tvDownload;
        this.tvPing = tvPing;
        this.tvSpeed = tvSpeed;
        this.tvUpload = tvUpload;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNetworkTextBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of the labelled block with id still naming the view that
        // failed. The code after the block turns that id into the error message.
        missingId: {
            id = R.id.title_bar;
            TitleBarView titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.dash_board_view;
            DashBoardView dashBoardView = rootView.findViewById(id);
            if (dashBoardView == null) {
                break missingId;
            }

            id = R.id.im_pointer;
            ImageView imPointer = rootView.findViewById(id);
            if (imPointer == null) {
                break missingId;
            }

            id = R.id.tv_download;
            TextView tvDownload = rootView.findViewById(id);
            if (tvDownload == null) {
                break missingId;
            }

            id = R.id.tv_ping;
            TextView tvPing = rootView.findViewById(id);
            if (tvPing == null) {
                break missingId;
            }

            id = R.id.tv_speed;
            ShapeView tvSpeed = rootView.findViewById(id);
            if (tvSpeed == null) {
                break missingId;
            }

            id = R.id.tv_upload;
            TextView tvUpload = rootView.findViewById(id);
            if (tvUpload == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeed; the root is cast to LinearLayout here.
            return new ActivityNetworkTextBinding((LinearLayout) rootView, titleBar, dashBoardView, imPointer, tvDownload, tvPing, tvSpeed, tvUpload);
        }
        // getResourceName gives the full package:id/entry name of the missing view for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityNetworkTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the caller places the root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNetworkTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation; the root is added to it
        // afterwards, and only when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_network_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
