/*
 * Wraps an already inflated layout_tools_title_bar view and exposes its back button and title
 * text. There is no inflate method, only bind. bind casts the given root to RelativeLayout and
 * finds both children by id, so the caller must pass the bar's own root view or the cast fails.
 */
package com.ll.tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.tools.R;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** View binding of layout_tools_title_bar. */
public final class LayoutToolsTitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView titleText;

  private LayoutToolsTitleBarBinding(@NonNull View root) {
    rootView = (RelativeLayout) root;
    backButton = root.findViewById(R.id.back_button);
    titleText = root.findViewById(R.id.title_text);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolsTitleBarBinding bind(@NonNull View root) {
    return new LayoutToolsTitleBarBinding(root);
  }
}
