/*
 * Wraps lecpayout_result_page_item, one LinearLayout row holding an icon and three text views.
 * inflate creates a row and hands its root to bind. bind checks all four ids before building the
 * binding through the private constructor. Each inflate call yields a new row with its own
 * binding.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.R;

/**
 * Binds lecpayout_result_page_item: one row of the clean result list.
 */
public final class LecpayoutResultPageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ImageView found under iv_icon; the binding sets no image on it.
   */
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  /**
   * tvName, tvDesc and tvScan are found under tv_name, tv_desc and tv_scan, and the binding sets
   * no text on them.
   */
  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvScan;

  /**
   * Private, so only bind can create an instance, and only after finding every view.
   */
  private LecpayoutResultPageItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon, @NonNull TextView tvName, @NonNull TextView tvDesc, @NonNull TextView tvScan) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.tvDesc = tvDesc;
    this.tvScan = tvScan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LecpayoutResultPageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row comes back detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LecpayoutResultPageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater always gets false and the row is added by hand, so a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.lecpayout_result_page_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LecpayoutResultPageItemBinding bind(@NonNull View rootView) {
    int id;
    // The checks follow the constructor's order, and only the first missing id is reported.
    missingId: {
      // id is set before the lookup so it still names this view if the break follows.
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_scan;
      TextView tvScan = rootView.findViewById(id);
      if (tvScan == null) {
        break missingId;
      }

      // The row's root must be a LinearLayout, or this cast throws ClassCastException.
      return new LecpayoutResultPageItemBinding((LinearLayout) rootView, ivIcon, tvName, tvDesc, tvScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message includes the resource name of the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
