/*
 * Binds the APK clean fragment layout, whose root is a RelativeLayout. inflate loads the layout
 * and hands its root to bind, which looks up eight required children by ID in a fixed order. Three
 * of them are included layouts: bind wraps each found view in its own binding class right after
 * its lookup, so those fields hold bindings instead of raw views. The finished object keeps every
 * view and nested binding for callers to read through public fields.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.view.CapsuleButton;
import com.ll.lib.appclean.view.RecyclerViewPlus;

public final class FragmentApkClean2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final CapsuleButton btnStopClean;

  /**
   * Holds the binding built from the view with ID clean_result, not that view itself.
   */
  @NonNull
  public final ScanningHeadBinding cleanResult;

  @NonNull
  public final NewIntervalBinding interval;

  @NonNull
  public final LinearLayout llInfostream;

  @NonNull
  public final LayoutTitleBarWithoutDividerBinding llTitle;

  /**
   * Kept as a plain View, since bind applies no cast to it.
   */
  @NonNull
  public final View maskView;

  @NonNull
  public final RecyclerViewPlus rvRecommend;

  private FragmentApkClean2Binding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomContainer, @NonNull CapsuleButton btnStopClean,
      @NonNull ScanningHeadBinding cleanResult, @NonNull NewIntervalBinding interval,
      @NonNull LinearLayout llInfostream, @NonNull LayoutTitleBarWithoutDividerBinding llTitle,
      @NonNull View maskView, @NonNull RecyclerViewPlus rvRecommend) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.btnStopClean = btnStopClean;
    this.cleanResult = cleanResult;
    this.interval = interval;
    this.llInfostream = llInfostream;
    this.llTitle = llTitle;
    this.maskView = maskView;
    this.rvRecommend = rvRecommend;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentApkClean2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentApkClean2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root, which bind casts to RelativeLayout;
    // attaching is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_apk_clean2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentApkClean2Binding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // Every lookup sets id first, so a break leaves the first missing ID in lookup order for the
    // message below, and later views are not checked.
    missingId: {
      id = R.id.bottom_container;
      LinearLayout bottomContainer = (LinearLayout) rootView.findViewById(id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btn_stop_clean;
      CapsuleButton btnStopClean = (CapsuleButton) rootView.findViewById(id);
      if (btnStopClean == null) {
        break missingId;
      }

      id = R.id.clean_result;
      View cleanResult = rootView.findViewById(id);
      if (cleanResult == null) {
        break missingId;
      }
      // The included view is bound right after its null check, so a nested binding is never built
      // from null, and the next lookup starts only after this call returns.
      ScanningHeadBinding binding_cleanResult = ScanningHeadBinding.bind(cleanResult);

      id = R.id.interval;
      View interval = rootView.findViewById(id);
      if (interval == null) {
        break missingId;
      }
      NewIntervalBinding binding_interval = NewIntervalBinding.bind(interval);

      id = R.id.ll_infostream;
      LinearLayout llInfostream = (LinearLayout) rootView.findViewById(id);
      if (llInfostream == null) {
        break missingId;
      }

      id = R.id.ll_title;
      View llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }
      LayoutTitleBarWithoutDividerBinding binding_llTitle = LayoutTitleBarWithoutDividerBinding.bind(llTitle);

      id = R.id.mask_view;
      View maskView = rootView.findViewById(id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.rv_recommend;
      RecyclerViewPlus rvRecommend = (RecyclerViewPlus) rootView.findViewById(id);
      if (rvRecommend == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the RelativeLayout cast throws
      // ClassCastException if the layout root has another type.
      return new FragmentApkClean2Binding((RelativeLayout) rootView, bottomContainer, btnStopClean,
          binding_cleanResult, binding_interval, llInfostream, binding_llTitle, maskView,
          rvRecommend);
    }
    // The resource name in package:type/entry form identifies which required view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
