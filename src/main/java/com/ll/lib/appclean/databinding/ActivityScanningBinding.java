/*
 * Wraps the views of the activity_scanning layout. inflate builds the layout and hands its root to
 * bind. bind looks up the animation and both text views under that root, and fails at once if any
 * is absent. The fields are set only in the private constructor, so every binding holds views
 * already checked to be non-null.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ll.lib.appclean.R;

/**
 * Binds activity_scanning: the scan animation, the progress text and the tip below it.
 */
public final class ActivityScanningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView lottieScan;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTips;

  private ActivityScanningBinding(@NonNull LinearLayout rootView, @NonNull LottieAnimationView lottieScan, @NonNull TextView tvProgress, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.lottieScan = lottieScan;
    this.tvProgress = tvProgress;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanningBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanningBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater always gets false and the root is added by hand afterwards, so the parent only
    // shapes the layout params; attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_scanning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanningBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so after a break the variable id holds the first
    // view that was not found.
    missingId: {
      id = R.id.lottie_scan;
      LottieAnimationView lottieScan = rootView.findViewById(id);
      if (lottieScan == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityScanningBinding((LinearLayout) rootView, lottieScan, tvProgress, tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name for the missing id, so the failure names the absent
    // view instead of showing a bare number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
