/*
 * Wraps file_management_base_no_data, a LinearLayout with one text view for an empty list. inflate
 * builds the layout and passes its root to bind, which requires that text view to exist. The
 * private constructor then stores both views.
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
 * Binds file_management_base_no_data: the empty-list text.
 */
public final class FileManagementBaseNoDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under tv_no_data; the binding sets no text, so its content comes from the layout or the
   * caller.
   */
  @NonNull
  public final TextView noDataText;

  private FileManagementBaseNoDataBinding(@NonNull LinearLayout rootView, @NonNull TextView noDataText) {
    this.rootView = rootView;
    this.noDataText = noDataText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManagementBaseNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Called with no parent, the root stays detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManagementBaseNoDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater always gets false and attaching happens manually, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.file_management_base_no_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManagementBaseNoDataBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Set before the lookup, so the error below names tv_no_data whenever it is missing.
      id = R.id.tv_no_data;
      TextView noDataText = rootView.findViewById(id);
      if (noDataText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FileManagementBaseNoDataBinding((LinearLayout) rootView, noDataText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
