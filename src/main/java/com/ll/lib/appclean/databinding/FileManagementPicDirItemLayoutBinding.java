/*
 * Binds one item of the pic dir layout. bind finds a Fresco SimpleDraweeView, a RelativeLayout and
 * a name text under a RelativeLayout root. All three views are required. The first one absent,
 * checked in the order iv_image, rl_pic, tv_name, is named in the thrown NullPointerException.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ll.lib.appclean.R;

public final class FileManagementPicDirItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SimpleDraweeView imageView;

  @NonNull
  public final RelativeLayout picLayout;

  @NonNull
  public final TextView nameText;

  private FileManagementPicDirItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull SimpleDraweeView imageView, @NonNull RelativeLayout picLayout,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.picLayout = picLayout;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManagementPicDirItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManagementPicDirItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root the parent's layout params while
    // keeping it detached. addView below attaches it only on request.
    View root = inflater.inflate(R.layout.file_management_pic_dir_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManagementPicDirItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return to the error path, with id still set to the failed lookup.
    missingId: {
      id = R.id.iv_image;
      SimpleDraweeView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.rl_pic;
      RelativeLayout picLayout = rootView.findViewById(id);
      if (picLayout == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      // The root passed in must itself be a RelativeLayout. picLayout comes from a separate lookup
      // and plays no part in this cast.
      return new FileManagementPicDirItemLayoutBinding((RelativeLayout) rootView, imageView,
          picLayout, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
