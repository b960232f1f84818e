/*
 * Binds the clear-over fragment layout, rooted in a FrameLayout. inflate loads the layout and
 * passes its root to bind, which looks up a FrameLayout with ID adContainer, a TextView with ID
 * clean_over_divider and a RecyclerView with ID rv_list, in that order, and stores them with the
 * root.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.R;

public final class FragmentClearOverBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * bind casts the found view to TextView, so the layout must use a TextView or a subclass under
   * this ID.
   */
  @NonNull
  public final TextView cleanOverDivider;

  @NonNull
  public final RecyclerView rvList;

  private FragmentClearOverBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull TextView cleanOverDivider, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.cleanOverDivider = cleanOverDivider;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClearOverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClearOverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate returning the layout root that bind casts; with attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_clear_over, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClearOverBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // id tracks the current lookup, so the break leaves the first missing ID for the message.
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = (FrameLayout) rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.clean_over_divider;
      TextView cleanOverDivider = (TextView) rootView.findViewById(id);
      if (cleanOverDivider == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = (RecyclerView) rootView.findViewById(id);
      if (rvList == null) {
        break missingId;
      }

      // Reached only when all three views were found.
      return new FragmentClearOverBinding((FrameLayout) rootView, adContainer, cleanOverDivider,
          rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
