/*
 * Wraps the adapter_scan_wifi_view layout, giving typed access to the LottieAnimationView inside
 * its LinearLayout root. inflate creates the tree and passes it to bind, which either finds the
 * animation view or throws an error naming its id.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.sdk.d.R;

public final class AdapterScanWifiViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LottieAnimationView lottieView;

    private AdapterScanWifiViewBinding( @NonNull LinearLayout rootView,  @NonNull LottieAnimationView lottieView) {
        this.rootView = rootView;
        this.lottieView = lottieView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterScanWifiViewBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, keeping its id for the error.
        int id;
        missingId: {
            id = R.id.lottieView;
            LottieAnimationView lottieView = rootView.findViewById(id);
            if (lottieView == null) {
                break missingId;
            }

            return new AdapterScanWifiViewBinding((LinearLayout) rootView, lottieView);
        }
        // Reached only through the break. At that point id holds R.id.lottieView, the one lookup
        // in this class that can fail.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AdapterScanWifiViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterScanWifiViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach. A given parent only lends layout parameters, and the
        // explicit addView below does the attaching, so attachToParent true with a null parent
        // fails there.
        View root = inflater.inflate(R.layout.adapter_scan_wifi_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
