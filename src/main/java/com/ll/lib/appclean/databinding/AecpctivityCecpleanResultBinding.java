/*
 * Wraps the twelve views of the aecpctivity_cecplean_result layout behind one object. inflate
 * creates the layout and always passes the root to bind. bind finds each view under the root by
 * its id, checks that none is null, and builds the binding through the private constructor. A
 * layout lacking any of the twelve ids cannot produce a binding at all.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.ll.lib.appclean.R;

/**
 * Binds aecpctivity_cecplean_result: the clean result page with its two animations and the list of further cleans.
 */
public final class AecpctivityCecpleanResultBinding implements ViewBinding {
  /**
   * The layout's outermost view, returned by getRoot and cast to RelativeLayout in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up under iv_back and typed as TextView; bind reads the view with exactly this type.
   */
  @NonNull
  public final TextView ivBack;

  @NonNull
  public final TextView tvTitle;

  /**
   * The NestedScrollView found under scroll_view, taken from the androidx core library.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout llCleanning;

  /**
   * One of the two animation views; this one comes from lottie_cleanning, the other from
   * lottie_result.
   */
  @NonNull
  public final LottieAnimationView lottieCleanning;

  @NonNull
  public final TextView tvSelectedSize;

  @NonNull
  public final TextView tvSelectedUnit;

  @NonNull
  public final TextView tvCleanDesc;

  /**
   * Empty FrameLayout found under fl_ad_container, held for the screen to fill at run time.
   */
  @NonNull
  public final FrameLayout flAdContainer;

  /**
   * RecyclerView found under rv_list; the binding only hands it out and sets no adapter or layout
   * manager.
   */
  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final FrameLayout flLottieResult;

  @NonNull
  public final LottieAnimationView lottieResult;

  /**
   * Private so that only bind, after all its null checks, can build an instance.
   */
  private AecpctivityCecpleanResultBinding(@NonNull RelativeLayout rootView, @NonNull TextView ivBack, @NonNull TextView tvTitle, @NonNull NestedScrollView scrollView, @NonNull LinearLayout llCleanning, @NonNull LottieAnimationView lottieCleanning, @NonNull TextView tvSelectedSize, @NonNull TextView tvSelectedUnit, @NonNull TextView tvCleanDesc, @NonNull FrameLayout flAdContainer, @NonNull RecyclerView rvList, @NonNull FrameLayout flLottieResult, @NonNull LottieAnimationView lottieResult) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.scrollView = scrollView;
    this.llCleanning = llCleanning;
    this.lottieCleanning = lottieCleanning;
    this.tvSelectedSize = tvSelectedSize;
    this.tvSelectedUnit = tvSelectedUnit;
    this.tvCleanDesc = tvCleanDesc;
    this.flAdContainer = flAdContainer;
    this.rvList = rvList;
    this.flLottieResult = flLottieResult;
    this.lottieResult = lottieResult;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AecpctivityCecpleanResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AecpctivityCecpleanResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater always gets false and the root is added by hand, so a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.aecpctivity_cecplean_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AecpctivityCecpleanResultBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the constructor's order, from iv_back to lottie_result; when several views
    // are absent, only the first one is reported.
    missingId: {
      // Storing the id before each lookup keeps it pointing at the view being checked when the
      // block is left by break.
      id = R.id.iv_back;
      // findViewById searches the root and its descendants, so the views may sit at any depth in
      // the layout.
      TextView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.ll_cleanning;
      LinearLayout llCleanning = rootView.findViewById(id);
      if (llCleanning == null) {
        break missingId;
      }

      id = R.id.lottie_cleanning;
      LottieAnimationView lottieCleanning = rootView.findViewById(id);
      if (lottieCleanning == null) {
        break missingId;
      }

      id = R.id.tv_selected_size;
      TextView tvSelectedSize = rootView.findViewById(id);
      if (tvSelectedSize == null) {
        break missingId;
      }

      id = R.id.tv_selected_unit;
      TextView tvSelectedUnit = rootView.findViewById(id);
      if (tvSelectedUnit == null) {
        break missingId;
      }

      id = R.id.tv_clean_desc;
      TextView tvCleanDesc = rootView.findViewById(id);
      if (tvCleanDesc == null) {
        break missingId;
      }

      id = R.id.fl_ad_container;
      FrameLayout flAdContainer = rootView.findViewById(id);
      if (flAdContainer == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = rootView.findViewById(id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.fl_lottie_result;
      FrameLayout flLottieResult = rootView.findViewById(id);
      if (flLottieResult == null) {
        break missingId;
      }

      id = R.id.lottie_result;
      LottieAnimationView lottieResult = rootView.findViewById(id);
      if (lottieResult == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException even when every
      // child was found.
      return new AecpctivityCecpleanResultBinding((RelativeLayout) rootView, ivBack, tvTitle, scrollView, llCleanning, lottieCleanning, tvSelectedSize, tvSelectedUnit, tvCleanDesc, flAdContainer, rvList, flLottieResult, lottieResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException whose message carries the resource name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
