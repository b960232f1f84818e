/*
 * Inflates activity_about_us with no parent and, in the constructor, looks up the title bar,
 * icp_text, version, privacy policy and user agreement views once each, so callers read them as
 * final fields; the title bar is wrapped in a LayoutToolsTitleBarBinding of its own.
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

/** View binding of activity_about_us. */
public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutToolsTitleBarBinding titleBar;

  @NonNull
  public final TextView icpText;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView userAgreement;

  private ActivityAboutUsBinding(@NonNull View root) {
    // The layout's root element must be a LinearLayout, or this cast throws.
    rootView = (LinearLayout) root;
    titleBar = LayoutToolsTitleBarBinding.bind(root.findViewById(R.id.title_bar));
    icpText = root.findViewById(R.id.icp_text);
    versionText = root.findViewById(R.id.version_text);
    privacyPolicy = root.findViewById(R.id.privacy_policy);
    userAgreement = root.findViewById(R.id.user_agreement);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root stays unattached; the caller puts getRoot() in place itself.
    return new ActivityAboutUsBinding(inflater.inflate(R.layout.activity_about_us, null, false));
  }
}
