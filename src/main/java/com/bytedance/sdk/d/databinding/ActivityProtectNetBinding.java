/*
 * Holds typed references to the views of the activity_protect_net layout so callers skip their own
 * lookups. Both inflate overloads build the view tree and pass it to bind. bind confirms every
 * required view is present before the private constructor runs. After that the fields are final
 * and all point into the tree that getRoot returns.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.sdk.d.R;
import com.bytedance.sdk.d.TitleBarView;

/**
 * Binding for activity_protect_net: the scan animation and the list of devices found on the network.
 */
public final class ActivityProtectNetBinding implements ViewBinding {
    /**
     * Layout root. bind casts the given view to LinearLayout, so any other root type throws
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBarView titleBar;

    @NonNull
    public final LottieAnimationView lottieProtectNetText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvProtectNet;

    @NonNull
    public final TextView tvWifiName;

    private ActivityProtectNetBinding(@NonNull LinearLayout rootView,
            @NonNull TitleBarView titleBar,
            @NonNull LottieAnimationView lottieProtectNetText,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView tvProtectNet,
            @NonNull TextView tvWifiName) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.lottieProtectNetText = lottieProtectNetText;
        this.recyclerView = recyclerView;
        this.tvProtectNet = tvProtectNet;
        this.tvWifiName = tvWifiName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityProtectNetBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it holding the id of the view that was
        // not found. If title_bar is found but lottie_protect_net_text is not, the exception names
        // lottie_protect_net_text and the last three ids are never looked up.
        missingId: {
            id = R.id.title_bar;
            TitleBarView titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.lottie_protect_net_text;
            LottieAnimationView lottieProtectNetText = rootView.findViewById(id);
            if (lottieProtectNetText == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tv_protect_net;
            TextView tvProtectNet = rootView.findViewById(id);
            if (tvProtectNet == null) {
                break missingId;
            }

            id = R.id.tv_wifi_name;
            TextView tvWifiName = rootView.findViewById(id);
            if (tvWifiName == null) {
                break missingId;
            }

            return new ActivityProtectNetBinding((LinearLayout) rootView, titleBar, lottieProtectNetText, recyclerView, tvProtectNet, tvWifiName);
        }
        // Reached only through a break; turns the numeric id into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityProtectNetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProtectNetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the layout root, not the parent, is returned; a
        // given parent still supplies layout params. Attaching happens below by hand, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_protect_net, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so if a required view is absent the exception is thrown with
        // the view already added to parent.
        return bind(root);
    }
}
