/*
 * Inflates activity_sos with no parent, keeping the FrameLayout root and the inner container frame
 * found once in the constructor.
 */
package com.ll.tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.tools.R;
import android.widget.FrameLayout;

/** View binding of activity_sos. */
public final class ActivitySosBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ActivitySosBinding(@NonNull View root) {
    // The layout's root element must be a FrameLayout, or this cast throws.
    rootView = (FrameLayout) root;
    container = root.findViewById(R.id.container);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySosBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the caller attaches getRoot().
    return new ActivitySosBinding(inflater.inflate(R.layout.activity_sos, null, false));
  }
}
