/*
 * Holds typed references to activity_net_work_test_complete's views: the title bar, an ad
 * container, a rate text, and the download, ping and upload texts under a LinearLayout root.
 * inflate builds the views and passes the root to bind. bind finds each id in field order and
 * throws a NullPointerException naming the first missing one.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.sdk.d.R;
import com.bytedance.sdk.d.TitleBarView;

/**
 * Binding for activity_net_work_test_complete: the speed test result.
 */
public final class ActivityNetWorkTestCompleteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBarView titleBar;

    /**
     * The ad container is a FrameLayout that the screen fills at run time.
     */
    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final TextView rate;

    @NonNull
    public final TextView tvDownload;

    @NonNull
    public final TextView tvPing;

    @NonNull
    public final TextView tvUpload;

    private ActivityNetWorkTestCompleteBinding(@NonNull LinearLayout rootView,
            @NonNull TitleBarView titleBar,
            @NonNull FrameLayout adContainer,
            @NonNull TextView rate,
            @NonNull TextView tvDownload,
            @NonNull TextView tvPing,
            @NonNull TextView tvUpload) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.adContainer = adContainer;
        this.rate = rate;
        this.tvDownload = tvDownload;
        this.tvPing = tvPing;
        this.tvUpload = tvUpload;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNetWorkTestCompleteBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of the labelled block with id still set to that id, so the
        // error always names the view that was missing.
        missingId: {
            id = R.id.title_bar;
            TitleBarView titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.ad_container;
            FrameLayout adContainer = rootView.findViewById(id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.rate;
            TextView rate = rootView.findViewById(id);
            if (rate == null) {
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

            id = R.id.tv_upload;
            TextView tvUpload = rootView.findViewById(id);
            if (tvUpload == null) {
                break missingId;
            }

            // Reached only when all six lookups succeed. The root is cast to LinearLayout, so a
            // layout with another root type throws ClassCastException.
            return new ActivityNetWorkTestCompleteBinding((LinearLayout) rootView, titleBar, adContainer, rate, tvDownload, tvPing, tvUpload);
        }
        // The error message carries the full resource name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityNetWorkTestCompleteBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attach, the caller places the root, for example as an activity's
        // content view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNetWorkTestCompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached, and added to the parent only when attachToParent is
        // true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_net_work_test_complete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
