/*
 * Wraps file_management_base_top_menu, whose root is this library's TitleBar. The binding exposes
 * the select-all check box and the delete and loading images. inflate builds the layout and hands
 * its root to bind. bind checks the three ids in turn before building the binding, so none of the
 * public fields is null.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.view.TitleBar;
import com.ll.lib.appclean.R;

/**
 * Binds file_management_base_top_menu: the file screens' title bar with its delete, loading and select-all views.
 */
public final class FileManagementBaseTopMenuBinding implements ViewBinding {
  /**
   * getRoot returns this TitleBar, the same view bind received and cast.
   */
  @NonNull
  private final TitleBar rootView;

  /**
   * Found under cb_top_select_all; the binding reads no checked state and sets no listener.
   */
  @NonNull
  public final CheckBox selectAll;

  /**
   * topDelete and topLoading are ImageViews found under iv_top_delete and iv_top_loading.
   */
  @NonNull
  public final ImageView topDelete;

  @NonNull
  public final ImageView topLoading;

  private FileManagementBaseTopMenuBinding(@NonNull TitleBar rootView, @NonNull CheckBox selectAll, @NonNull ImageView topDelete, @NonNull ImageView topLoading) {
    this.rootView = rootView;
    this.selectAll = selectAll;
    this.topDelete = topDelete;
    this.topLoading = topLoading;
  }

  @Override
  @NonNull
  public TitleBar getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManagementBaseTopMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, returning a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManagementBaseTopMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater always gets false and the root is added by hand, so a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.file_management_base_top_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManagementBaseTopMenuBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first view not found ends the block.
    missingId: {
      // The id is stored before each lookup so a break leaves the failing one in place.
      id = R.id.cb_top_select_all;
      CheckBox selectAll = rootView.findViewById(id);
      if (selectAll == null) {
        break missingId;
      }

      id = R.id.iv_top_delete;
      ImageView topDelete = rootView.findViewById(id);
      if (topDelete == null) {
        break missingId;
      }

      id = R.id.iv_top_loading;
      ImageView topLoading = rootView.findViewById(id);
      if (topLoading == null) {
        break missingId;
      }

      // The root must be a TitleBar, or this cast throws ClassCastException.
      return new FileManagementBaseTopMenuBinding((TitleBar) rootView, selectAll, topDelete, topLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown message names the missing view's resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
