/*
 * Gives typed references to the views of the fragment_setting layout, so callers reach them
 * without looking each one up. inflate builds the view tree unattached, adds it to the parent
 * itself when asked, and passes the root to the private constructor. The constructor casts the
 * root to LinearLayout and finds each child by id once. getRoot returns that same root.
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
import android.widget.LinearLayout;
import android.widget.TextView;

/** View binding of fragment_setting. */
public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView privacyItem;

  @NonNull
  public final TextView aboutItem;

  @NonNull
  public final TextView feedbackItem;

  @NonNull
  public final LinearLayout versionItem;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final FrameLayout popupAnchor;

  private FragmentSettingBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    privacyItem = root.findViewById(R.id.privacy_item);
    aboutItem = root.findViewById(R.id.about_item);
    feedbackItem = root.findViewById(R.id.feedback_item);
    versionItem = root.findViewById(R.id.version_item);
    versionText = root.findViewById(R.id.version_text);
    adContainer = root.findViewById(R.id.ad_container);
    popupAnchor = root.findViewById(R.id.popup_anchor);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With false the inflater still uses the parent's layout parameters but returns the inflated
    // root itself, not the parent. The constructor needs that root for its LinearLayout cast, so
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentSettingBinding(root);
  }
}
