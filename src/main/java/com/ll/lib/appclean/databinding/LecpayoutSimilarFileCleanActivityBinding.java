/*
 * Wraps the views of the similar-file clean layout so callers reach them as typed fields instead
 * of repeated lookups. A caller gets an instance either from inflate, which builds the layout, or
 * from bind, which takes a view tree that is already built. Both paths end in bind, which finds
 * each of the nine child views by id and passes them with the root to the private constructor. If
 * any one is absent, bind throws instead of returning a partly filled binding, so every public
 * field is set and non-null once an instance exists.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.recyclerview.widget.RecyclerView;
import com.ll.lib.appclean.R;

/**
 * Binds lecpayout_similar_file_clean_activity: the similar-photo groups, the select-all switch and the clean button.
 */
public final class LecpayoutSimilarFileCleanActivityBinding implements ViewBinding {
  /**
   * The layout's outermost view, returned by getRoot; it is the same object bind received, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView tvLargeFileSize;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final ImageView ivSwitch;

  @NonNull
  public final RecyclerView rvSimilarFile;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final FrameLayout flClean;

  @NonNull
  public final TextView tvSelectedSize;

  private LecpayoutSimilarFileCleanActivityBinding(@NonNull RelativeLayout rootView, @NonNull TextView back, @NonNull TextView tvLargeFileSize, @NonNull TextView tvUnit, @NonNull ImageView ivSwitch, @NonNull RecyclerView rvSimilarFile, @NonNull LinearLayout llEmpty, @NonNull FrameLayout adContainer, @NonNull FrameLayout flClean, @NonNull TextView tvSelectedSize) {
    this.rootView = rootView;
    this.back = back;
    this.tvLargeFileSize = tvLargeFileSize;
    this.tvUnit = tvUnit;
    this.ivSwitch = ivSwitch;
    this.rvSimilarFile = rvSimilarFile;
    this.llEmpty = llEmpty;
    this.adContainer = adContainer;
    this.flClean = flClean;
    this.tvSelectedSize = tvSelectedSize;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LecpayoutSimilarFileCleanActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the layout with no parent, so the root gets no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LecpayoutSimilarFileCleanActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. The parent is
    // still passed so the root's layout params are made for it, and attaching is done below as a
    // separate step. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.lecpayout_similar_file_clean_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LecpayoutSimilarFileCleanActivityBinding bind(@NonNull View rootView) {
    // id holds the resource currently being looked up, so after a break it names the first view
    // that was not found.
    int id;
    // The labeled block lets each failed lookup jump straight to the error below; the return
    // inside it runs only when all nine lookups succeed.
    missingId: {
      id = R.id.back;
      TextView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.tv_large_file_size;
      TextView tvLargeFileSize = rootView.findViewById(id);
      if (tvLargeFileSize == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      TextView tvUnit = rootView.findViewById(id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.iv_switch;
      ImageView ivSwitch = rootView.findViewById(id);
      if (ivSwitch == null) {
        break missingId;
      }

      id = R.id.rv_similar_file;
      RecyclerView rvSimilarFile = rootView.findViewById(id);
      if (rvSimilarFile == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = rootView.findViewById(id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.ad_container;
      FrameLayout adContainer = rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.fl_clean;
      FrameLayout flClean = rootView.findViewById(id);
      if (flClean == null) {
        break missingId;
      }

      id = R.id.tv_selected_size;
      TextView tvSelectedSize = rootView.findViewById(id);
      if (tvSelectedSize == null) {
        break missingId;
      }

      // The cast requires the given root to be a RelativeLayout; any other view type throws
      // ClassCastException.
      return new LecpayoutSimilarFileCleanActivityBinding((RelativeLayout) rootView, back, tvLargeFileSize, tvUnit, ivSwitch, rvSimilarFile, llEmpty, adContainer, flClean, tvSelectedSize);
    }
    // The resource name, not the bare integer id, goes into the message, so the missing view can
    // be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
