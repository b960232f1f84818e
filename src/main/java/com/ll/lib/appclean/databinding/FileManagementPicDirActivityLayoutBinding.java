/*
 * Binds the picture directory screen: a GridView plus two included sub-layouts, the no-data view
 * and the top menu, each wrapped by its own binding's bind. inflate builds
 * file_management_pic_dir_activity_layout and passes the root to bind. bind returns a fully filled
 * holder, or throws NullPointerException with the resource name when an outer id is missing.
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

public final class FileManagementPicDirActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Uses the same gv_image id as the image grid screen, but this layout binds no bottom bar or
   * type section.
   */
  @NonNull
  public final GridView imageGrid;

  @NonNull
  public final FileManagementBaseNoDataBinding noData;

  @NonNull
  public final FileManagementBaseTopMenuBinding titleBar;

  private FileManagementPicDirActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull GridView imageGrid, @NonNull FileManagementBaseNoDataBinding noData,
      @NonNull FileManagementBaseTopMenuBinding titleBar) {
    this.rootView = rootView;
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
  public static FileManagementPicDirActivityLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManagementPicDirActivityLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.file_management_pic_dir_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManagementPicDirActivityLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gv_image;
      GridView imageGrid = rootView.findViewById(id);
      if (imageGrid == null) {
        break missingId;
      }

      id = R.id.no_data;
      // The include is first checked as a plain View, so its absence is reported under no_data.
      // The nested bind then resolves the views inside it.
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

      // Built only after gv_image, no_data and title_bar were all found and both nested binds
      // returned.
      return new FileManagementPicDirActivityLayoutBinding((RelativeLayout) rootView, imageGrid,
          noDataBinding, titleBarBinding);
    }
    // getResourceName throws Resources.NotFoundException instead if the id is not a known
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
