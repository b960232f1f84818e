/*
 * Binds the APK management fragment layout, rooted in a FrameLayout. inflate loads the layout and
 * passes its root to bind, which finds seven required children by ID, among them a floating-group
 * expandable list and a stop button, and wraps the included title bar in its own binding. The
 * result exposes these through public fields, and a missing view stops binding with the first
 * absent ID.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.view.CapsuleButton;
import com.ll.lib.appclean.view.FloatingGroupExpandableListView;

public final class FragmentApkManageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * aniView, divider and maskView are kept as plain Views because bind casts none of them.
   */
  @NonNull
  public final View aniView;

  @NonNull
  public final FloatingGroupExpandableListView apkList;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final CapsuleButton btnStopClean;

  @NonNull
  public final View divider;

  /**
   * Binding built from the included view with ID ll_title rather than that view itself.
   */
  @NonNull
  public final LayoutTitleBarWithoutDividerBinding llTitle;

  @NonNull
  public final View maskView;

  private FragmentApkManageBinding(@NonNull FrameLayout rootView, @NonNull View aniView,
      @NonNull FloatingGroupExpandableListView apkList, @NonNull LinearLayout bottomContainer,
      @NonNull CapsuleButton btnStopClean, @NonNull View divider,
      @NonNull LayoutTitleBarWithoutDividerBinding llTitle, @NonNull View maskView) {
    this.rootView = rootView;
    this.aniView = aniView;
    this.apkList = apkList;
    this.bottomContainer = bottomContainer;
    this.btnStopClean = btnStopClean;
    this.divider = divider;
    this.llTitle = llTitle;
    this.maskView = maskView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentApkManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentApkManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the layout root that bind casts to FrameLayout; if attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_apk_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentApkManageBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // Lookups run in the listed order and each assigns id first, so the break reports only the
    // first missing ID.
    missingId: {
      id = R.id.ani_view;
      View aniView = rootView.findViewById(id);
      if (aniView == null) {
        break missingId;
      }

      id = R.id.apk_list;
      FloatingGroupExpandableListView apkList = (FloatingGroupExpandableListView) rootView.findViewById(id);
      if (apkList == null) {
        break missingId;
      }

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

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ll_title;
      View llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }
      // Built only after the null check above, so the nested binding always receives a found view.
      LayoutTitleBarWithoutDividerBinding binding_llTitle = LayoutTitleBarWithoutDividerBinding.bind(llTitle);

      id = R.id.mask_view;
      View maskView = rootView.findViewById(id);
      if (maskView == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException if the layout's root is of another type.
      return new FragmentApkManageBinding((FrameLayout) rootView, aniView, apkList, bottomContainer,
          btnStopClean, divider, binding_llTitle, maskView);
    }
    // Converts the numeric ID to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
