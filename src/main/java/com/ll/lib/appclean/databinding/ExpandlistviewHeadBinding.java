/*
 * Binds the seven views of expandlistview_head under one object. Unlike the other bindings it has
 * no inflate methods. A caller inflates the layout itself and passes the root to bind. bind checks
 * each id in turn before building the binding through the private constructor.
 */
package com.ll.lib.appclean.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.view.SGTextView;

/** Binding for expandlistview_head, the size head of the junk and APK lists. */
public final class ExpandlistviewHeadBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root it receives to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * adContainer and flNumLayout are both FrameLayouts, found under adContainer and fl_num_layout.
   */
  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final FrameLayout flNumLayout;

  /**
   * Typed as RelativeLayout even though the id is ll_number; bind looks it up with exactly this
   * type.
   */
  @NonNull
  public final RelativeLayout llNumber;

  @NonNull
  public final TextView tvProposalClean;

  @NonNull
  public final TextView tvScanProgress;

  /**
   * tvSize and tvUnit use SGTextView from this library instead of a plain TextView.
   */
  @NonNull
  public final SGTextView tvSize;

  @NonNull
  public final SGTextView tvUnit;

  /**
   * Private, so instances exist only after bind has found every view.
   */
  private ExpandlistviewHeadBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull FrameLayout flNumLayout, @NonNull RelativeLayout llNumber,
      @NonNull TextView tvProposalClean, @NonNull TextView tvScanProgress, @NonNull SGTextView tvSize,
      @NonNull SGTextView tvUnit) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.flNumLayout = flNumLayout;
    this.llNumber = llNumber;
    this.tvProposalClean = tvProposalClean;
    this.tvScanProgress = tvScanProgress;
    this.tvSize = tvSize;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandlistviewHeadBinding bind(@NonNull View rootView) {
    int id;
    // The checks follow the constructor's order, and the first absent id ends the block.
    missingId: {
      // The id is stored before every lookup, so after a break it is still the one that failed.
      id = R.id.adContainer;
      FrameLayout adContainer = rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }
      id = R.id.fl_num_layout;
      FrameLayout flNumLayout = rootView.findViewById(id);
      if (flNumLayout == null) {
        break missingId;
      }
      id = R.id.ll_number;
      RelativeLayout llNumber = rootView.findViewById(id);
      if (llNumber == null) {
        break missingId;
      }
      id = R.id.tv_proposal_clean;
      TextView tvProposalClean = rootView.findViewById(id);
      if (tvProposalClean == null) {
        break missingId;
      }
      id = R.id.tv_scan_progress;
      TextView tvScanProgress = rootView.findViewById(id);
      if (tvScanProgress == null) {
        break missingId;
      }
      id = R.id.tv_size;
      SGTextView tvSize = rootView.findViewById(id);
      if (tvSize == null) {
        break missingId;
      }
      id = R.id.tv_unit;
      SGTextView tvUnit = rootView.findViewById(id);
      if (tvUnit == null) {
        break missingId;
      }
      // Throws ClassCastException if the root is not a LinearLayout, even when all seven children
      // were found.
      return new ExpandlistviewHeadBinding((LinearLayout) rootView, adContainer, flNumLayout, llNumber,
          tvProposalClean, tvScanProgress, tvSize, tvUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the failed id, so the missing view can be
    // identified.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
