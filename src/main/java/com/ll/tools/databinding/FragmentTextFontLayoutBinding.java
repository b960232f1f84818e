/*
 * Gives typed access to the views of fragment_text_font_layout: an auto-font-size text, a
 * CustomNestedScrollView and six TextFontItemView rows (custom, default and four itemScale rows).
 * inflate inflates the layout unattached and adds it to the parent only when asked. It then passes
 * the root to the private constructor, which casts it to LinearLayout and resolves each field by
 * id once. getRoot hands back that root.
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
import com.ll.tools.ui.view.CustomNestedScrollView;
import com.ll.tools.ui.view.TextFontItemView;

/** View binding of fragment_text_font_layout. */
public final class FragmentTextFontLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ivAutoFontSize;

  @NonNull
  public final CustomNestedScrollView scrollView;

  @NonNull
  public final TextFontItemView itemCustom;

  @NonNull
  public final TextFontItemView itemDefault;

  @NonNull
  public final TextFontItemView itemScale120;

  @NonNull
  public final TextFontItemView itemScale130;

  @NonNull
  public final TextFontItemView itemScale140;

  @NonNull
  public final TextFontItemView itemScale160;

  /**
   * All lookups happen here, once per binding, so later reads of the fields are plain field
   * accesses.
   */
  private FragmentTextFontLayoutBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    ivAutoFontSize = root.findViewById(R.id.iv_auto_font_size);
    scrollView = root.findViewById(R.id.scroll_view);
    itemCustom = root.findViewById(R.id.item_custom);
    itemDefault = root.findViewById(R.id.item_default);
    itemScale120 = root.findViewById(R.id.item_scale120);
    itemScale130 = root.findViewById(R.id.item_scale130);
    itemScale140 = root.findViewById(R.id.item_scale140);
    itemScale160 = root.findViewById(R.id.item_scale160);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextFontLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false lets the inflater apply the parent's layout parameters to the root
    // while still returning the root itself, which the constructor casts.
    View root = inflater.inflate(R.layout.fragment_text_font_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentTextFontLayoutBinding(root);
  }
}
