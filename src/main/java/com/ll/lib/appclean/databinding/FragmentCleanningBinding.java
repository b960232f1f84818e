/*
 * Binds the cleaning fragment layout, rooted in a LinearLayout. inflate loads the layout and
 * passes its root to bind, which finds the head view with ID fl_head, wraps it in its own binding,
 * then finds the ListView with ID lv.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.R;

public final class FragmentCleanningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding built from the view with ID fl_head, not that view itself.
   */
  @NonNull
  public final ExpandlistviewHeadBinding flHead;

  @NonNull
  public final ListView lv;

  private FragmentCleanningBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandlistviewHeadBinding flHead, @NonNull ListView lv) {
    this.rootView = rootView;
    this.flHead = flHead;
    this.lv = lv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCleanningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCleanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_cleanning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCleanningBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // The head is looked up and bound before the list, so a missing head is reported even when lv
    // is also absent.
    missingId: {
      id = R.id.fl_head;
      View flHead = rootView.findViewById(id);
      if (flHead == null) {
        break missingId;
      }
      // Only a found view reaches this call, since the null check above breaks out first.
      ExpandlistviewHeadBinding binding_flHead = ExpandlistviewHeadBinding.bind(flHead);

      id = R.id.lv;
      ListView lv = (ListView) rootView.findViewById(id);
      if (lv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentCleanningBinding((LinearLayout) rootView, binding_flHead, lv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
