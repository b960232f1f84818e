/*
 * Binds a grid cell for one image. inflate builds file_management_image_item_layout, and bind
 * pulls out the selection checkbox and a Fresco SimpleDraweeView by id, then wraps them together
 * with the RelativeLayout root.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ll.lib.appclean.R;

public final class FileManagementImageItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final SimpleDraweeView imageView;

  private FileManagementImageItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkBox, @NonNull SimpleDraweeView imageView) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManagementImageItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManagementImageItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView, not by the inflater, so bind always receives the cell view
    // itself. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.file_management_image_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManagementImageItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before iv_image, so a cell missing both views is reported as missing cb_checked.
      id = R.id.cb_checked;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.iv_image;
      SimpleDraweeView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      return new FileManagementImageItemLayoutBinding((RelativeLayout) rootView, checkBox,
          imageView);
    }
    // Reached only after a break. id then holds the failing lookup's id, which getResourceName
    // turns into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
