/*
 * Binds a list row for a document entry to typed fields. inflate builds
 * file_management_document_item_layout, and bind fetches the checkbox, its FrameLayout touch area,
 * the icon, and the name, size and time texts from the row's root. All six children are required,
 * so bind either returns a holder with every field set or throws, and callers can use the fields
 * without null checks.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.R;

public final class FileManagementDocumentItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final FrameLayout checkArea;

  @NonNull
  public final ImageView picView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView timeText;

  private FileManagementDocumentItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkBox, @NonNull FrameLayout checkArea, @NonNull ImageView picView,
      @NonNull TextView nameText, @NonNull TextView sizeText, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkArea = checkArea;
    this.picView = picView;
    this.nameText = nameText;
    this.sizeText = sizeText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManagementDocumentItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManagementDocumentItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the row itself, which bind expects.
    // A parent only supplies layout params. addView runs only when asked and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.file_management_document_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManagementDocumentItemLayoutBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so the failure path after the labeled block can report
    // which view was absent.
    int id;
    missingId: {
      // The checkbox and the FrameLayout around it have separate ids and are both required. A
      // missing checkbox is reported before the area is searched.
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

      id = R.id.iv_pic;
      ImageView picView = rootView.findViewById(id);
      if (picView == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView sizeText = rootView.findViewById(id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      // The cast requires the row layout's top element to be a RelativeLayout.
      return new FileManagementDocumentItemLayoutBinding((RelativeLayout) rootView, checkBox,
          checkArea, picView, nameText, sizeText, timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
