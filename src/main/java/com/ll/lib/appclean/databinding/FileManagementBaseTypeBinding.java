/*
 * Wraps file_management_base_type, a LinearLayout with two text views. inflate builds the layout
 * and passes the root to bind. bind requires both views before building the binding, so either
 * field can be used without a null check.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.R;

/**
 * Binds file_management_base_type: the "file manager > type" line.
 */
public final class FileManagementBaseTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * fileManagement and fileType are found under tv_file_management and tv_file_type; the binding
   * sets no text on either.
   */
  @NonNull
  public final TextView fileManagement;

  @NonNull
  public final TextView fileType;

  /**
   * Private, so a binding exists only after both lookups in bind succeed.
   */
  private FileManagementBaseTypeBinding(@NonNull LinearLayout rootView, @NonNull TextView fileManagement, @NonNull TextView fileType) {
    this.rootView = rootView;
    this.fileManagement = fileManagement;
    this.fileType = fileType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManagementBaseTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManagementBaseTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater always gets false, so a true attachToParent needs a non-null parent for the
    // manual add.
    View root = inflater.inflate(R.layout.file_management_base_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManagementBaseTypeBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it on the first view that is missing.
    missingId: {
      id = R.id.tv_file_management;
      TextView fileManagement = rootView.findViewById(id);
      if (fileManagement == null) {
        break missingId;
      }

      id = R.id.tv_file_type;
      TextView fileType = rootView.findViewById(id);
      if (fileType == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FileManagementBaseTypeBinding((LinearLayout) rootView, fileManagement, fileType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message includes the resource name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
