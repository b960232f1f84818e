/*
 * Wraps the aecpctivity_photo_preview layout: a ViewPager2 for the photos and three text views.
 * inflate builds the layout and hands its root to bind. bind checks that all four views exist
 * before building the binding, so the public fields are never null. getRoot returns the
 * RelativeLayout that bind received.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewpager2.widget.ViewPager2;
import com.ll.lib.appclean.R;

/**
 * Binds aecpctivity_photo_preview: the photo pager with its title bar.
 */
public final class AecpctivityPhotoPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The pager found under vp_photo; the binding sets no adapter on it.
   */
  @NonNull
  public final ViewPager2 vpPhoto;

  /**
   * backButton and infoButton are TextViews found under back_button and info_button; bind does not
   * wire any click handling.
   */
  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView infoButton;

  /**
   * Private: the only way in is bind, which runs every null check first.
   */
  private AecpctivityPhotoPreviewBinding(@NonNull RelativeLayout rootView, @NonNull ViewPager2 vpPhoto, @NonNull TextView backButton, @NonNull TextView tvTitle, @NonNull TextView infoButton) {
    this.rootView = rootView;
    this.vpPhoto = vpPhoto;
    this.backButton = backButton;
    this.tvTitle = tvTitle;
    this.infoButton = infoButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AecpctivityPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AecpctivityPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches by itself; the root is added afterwards only when attachToParent is
    // true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.aecpctivity_photo_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AecpctivityPhotoPreviewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the first view that is missing.
    missingId: {
      id = R.id.vp_photo;
      ViewPager2 vpPhoto = rootView.findViewById(id);
      if (vpPhoto == null) {
        break missingId;
      }

      id = R.id.back_button;
      TextView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.info_button;
      TextView infoButton = rootView.findViewById(id);
      if (infoButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new AecpctivityPhotoPreviewBinding((RelativeLayout) rootView, vpPhoto, backButton, tvTitle, infoButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown message names the resource of the missing view through getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
