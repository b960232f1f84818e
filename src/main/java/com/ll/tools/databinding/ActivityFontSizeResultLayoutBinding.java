/*
 * Inflates activity_font_size_result_layout without a parent and keeps its LinearLayout root and
 * the close_button text view, found once in the constructor.
 */
package com.ll.tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.tools.R;
import android.widget.LinearLayout;
import android.widget.TextView;

/** View binding of activity_font_size_result_layout. */
public final class ActivityFontSizeResultLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView closeButton;

  private ActivityFontSizeResultLayoutBinding(@NonNull View root) {
    // A root of any type other than LinearLayout makes this cast throw.
    rootView = (LinearLayout) root;
    closeButton = root.findViewById(R.id.close_button);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFontSizeResultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached here; the caller places getRoot().
    return new ActivityFontSizeResultLayoutBinding(inflater.inflate(R.layout.activity_font_size_result_layout, null, false));
  }
}
