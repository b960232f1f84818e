/*
 * Wraps file_management_base_bottom, a FrameLayout holding one text view used as the delete
 * button. inflate builds the layout and hands its root to bind, which fails if the button is
 * absent. Otherwise bind builds the binding through the private constructor.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.R;

/**
 * Binds file_management_base_bottom: the delete button bar.
 */
public final class FileManagementBaseBottomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The view found under btn_bottom_delete; the binding only exposes it and sets no listener.
   */
  @NonNull
  public final TextView deleteButton;

  private FileManagementBaseBottomBinding(@NonNull FrameLayout rootView, @NonNull TextView deleteButton) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManagementBaseBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManagementBaseBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater always gets false and the root is attached by hand, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.file_management_base_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManagementBaseBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single view, id always names btn_bottom_delete whenever the block breaks.
      id = R.id.btn_bottom_delete;
      TextView deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FileManagementBaseBottomBinding((FrameLayout) rootView, deleteButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message gives the resource name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
