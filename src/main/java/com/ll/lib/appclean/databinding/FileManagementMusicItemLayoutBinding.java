/*
 * Binds a music list row. bind looks up the checkbox, its FrameLayout touch area, and the
 * duration, name and size texts, and the private constructor stores them as final fields. Unlike
 * the document row, the root here is a LinearLayout, so getRoot returns that type and bind casts
 * to it.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.R;

public final class FileManagementMusicItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final FrameLayout checkArea;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView sizeText;

  private FileManagementMusicItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBox, @NonNull FrameLayout checkArea, @NonNull TextView durationText,
      @NonNull TextView nameText, @NonNull TextView sizeText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkArea = checkArea;
    this.durationText = durationText;
    this.nameText = nameText;
    this.sizeText = sizeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManagementMusicItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManagementMusicItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Without attachToParent, the caller must add
    // getRoot to a container itself.
    View root = inflater.inflate(R.layout.file_management_music_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManagementMusicItemLayoutBinding bind(@NonNull View rootView) {
    // id is written before each lookup, so after a break out of the labeled block it names the
    // view that was absent.
    int id;
    missingId: {
      id = R.id.cb_checked;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.fl_check_area;
      FrameLayout checkArea = rootView.findViewById(id);
      if (checkArea == null) {
        break missingId;
      }

      // The three text lookups run in the order duration, name, size. That order decides which one
      // the error names when several are missing.
      id = R.id.tv_music_duration;
      TextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.tv_music_name;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_music_size;
      TextView sizeText = rootView.findViewById(id);
      if (sizeText == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here, even when all five children were
      // found.
      return new FileManagementMusicItemLayoutBinding((LinearLayout) rootView, checkBox, checkArea,
          durationText, nameText, sizeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
