/*
 * Inflates activity_flashlight unattached and, during construction, fetches the title bar as its
 * own binding plus the torch frame, icon and switch text, holding each in a final field so every
 * lookup happens once per inflation.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** View binding of activity_flashlight. */
public final class ActivityFlashlightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutToolsTitleBarBinding titleBar;

  @NonNull
  public final FrameLayout torchLayout;

  @NonNull
  public final ImageView torchIcon;

  @NonNull
  public final TextView torchSwitch;

  private ActivityFlashlightBinding(@NonNull View root) {
    // Casting requires the layout's root element to be a LinearLayout.
    rootView = (LinearLayout) root;
    titleBar = LayoutToolsTitleBarBinding.bind(root.findViewById(R.id.title_bar));
    torchLayout = root.findViewById(R.id.torch_layout);
    torchIcon = root.findViewById(R.id.torch_icon);
    torchSwitch = root.findViewById(R.id.torch_switch);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlashlightBinding inflate(@NonNull LayoutInflater inflater) {
    // The only entry point; no parent is given, so placing getRoot() is the caller's job.
    return new ActivityFlashlightBinding(inflater.inflate(R.layout.activity_flashlight, null, false));
  }
}
