/*
 * Binds the image grid screen, whose layout holds a GridView and four included sub-layouts, each
 * wrapped in its own binding type. bind finds each include's root by id and passes it to that
 * binding's bind. Callers then reach nested views through fields such as titleBar instead of
 * searching again. inflate and getRoot follow the same pattern as the other bindings, with a
 * RelativeLayout root.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.R;

public final class FileManagementImageActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the view with id bottom_delete; the views inside it are reached through
   * this object's own fields.
   */
  @NonNull
  public final FileManagementBaseBottomBinding bottomDelete;

  @NonNull
  public final FileManagementBaseTypeBinding fileType;

  @NonNull
  public final GridView imageGrid;

  @NonNull
  public final FileManagementBaseNoDataBinding noData;

  @NonNull
  public final FileManagementBaseTopMenuBinding titleBar;

  private FileManagementImageActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull FileManagementBaseBottomBinding bottomDelete,
      @NonNull FileManagementBaseTypeBinding fileType, @NonNull GridView imageGrid,
      @NonNull FileManagementBaseNoDataBinding noData,
      @NonNull FileManagementBaseTopMenuBinding titleBar) {
    this.rootView = rootView;
    this.bottomDelete = bottomDelete;
    this.fileType = fileType;
    this.imageGrid = imageGrid;
    this.noData = noData;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManagementImageActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManagementImageActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.file_management_image_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManagementImageActivityLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_delete;
      // Looked up as a plain View, since only the nested binding needs the concrete types. It is
      // null-checked here so a missing include is reported under this outer id before the nested
      // bind runs.
      View bottomDelete = rootView.findViewById(id);
      if (bottomDelete == null) {
        break missingId;
      }
      // Exceptions thrown by the nested bind are not caught here and reach the caller unchanged,
      // bypassing the missingId path.
      FileManagementBaseBottomBinding bottomDeleteBinding = FileManagementBaseBottomBinding.bind(bottomDelete);

      id = R.id.file_type;
      View fileType = rootView.findViewById(id);
      if (fileType == null) {
        break missingId;
      }
      FileManagementBaseTypeBinding fileTypeBinding = FileManagementBaseTypeBinding.bind(fileType);

      id = R.id.gv_image;
      GridView imageGrid = rootView.findViewById(id);
      if (imageGrid == null) {
        break missingId;
      }

      id = R.id.no_data;
      View noData = rootView.findViewById(id);
      if (noData == null) {
        break missingId;
      }
      FileManagementBaseNoDataBinding noDataBinding = FileManagementBaseNoDataBinding.bind(noData);

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      FileManagementBaseTopMenuBinding titleBarBinding = FileManagementBaseTopMenuBinding.bind(titleBar);

      // The holder is created only after all five lookups and all four nested binds have returned.
      return new FileManagementImageActivityLayoutBinding((RelativeLayout) rootView,
          bottomDeleteBinding, fileTypeBinding, imageGrid, noDataBinding, titleBarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
