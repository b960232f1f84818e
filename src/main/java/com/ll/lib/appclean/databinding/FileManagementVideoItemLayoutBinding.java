/*
 * Binds a video list item layout to typed fields: inflate loads the layout resource and hands its
 * root to bind, which finds eight required child views by ID and stores them with the root. After
 * either entry point, callers reach the check box and its tap area, the thumbnail, the play icon,
 * and the duration, name and size text through the public fields. Instances are made only through
 * bind, which checks every lookup for null, so each field holds a found view.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ll.lib.appclean.R;

public final class FileManagementVideoItemLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated item, returned by getRoot; it is typed as LinearLayout because bind casts
   * the view it is given to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbChecked;

  @NonNull
  public final FrameLayout flCheckArea;

  /**
   * Thumbnail is a Fresco drawee view rather than a plain ImageView, so images are set through its
   * own API.
   */
  @NonNull
  public final SimpleDraweeView ivPic;

  @NonNull
  public final ImageView ivVideoPlay;

  @NonNull
  public final RelativeLayout rlPic;

  @NonNull
  public final TextView tvVideoDuration;

  @NonNull
  public final TextView tvVideoName;

  @NonNull
  public final TextView tvVideoSize;

  private FileManagementVideoItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbChecked, @NonNull FrameLayout flCheckArea, @NonNull SimpleDraweeView ivPic,
      @NonNull ImageView ivVideoPlay, @NonNull RelativeLayout rlPic,
      @NonNull TextView tvVideoDuration, @NonNull TextView tvVideoName,
      @NonNull TextView tvVideoSize) {
    this.rootView = rootView;
    this.cbChecked = cbChecked;
    this.flCheckArea = flCheckArea;
    this.ivPic = ivPic;
    this.ivVideoPlay = ivVideoPlay;
    this.rlPic = rlPic;
    this.tvVideoDuration = tvVideoDuration;
    this.tvVideoName = tvVideoName;
    this.tvVideoSize = tvVideoSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManagementVideoItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManagementVideoItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which bind expects; the parent, if
    // given, still supplies layout params, and attaching is done on the next lines. When
    // attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.file_management_video_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManagementVideoItemLayoutBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // Each step sets id before searching, so a break leaves id holding the first missing ID in
    // this order, and only that one is reported.
    missingId: {
      id = R.id.cb_checked;
      CheckBox cbChecked = (CheckBox) rootView.findViewById(id);
      if (cbChecked == null) {
        break missingId;
      }

      id = R.id.fl_check_area;
      FrameLayout flCheckArea = (FrameLayout) rootView.findViewById(id);
      if (flCheckArea == null) {
        break missingId;
      }

      id = R.id.iv_pic;
      SimpleDraweeView ivPic = (SimpleDraweeView) rootView.findViewById(id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.iv_video_play;
      ImageView ivVideoPlay = (ImageView) rootView.findViewById(id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      id = R.id.rl_pic;
      RelativeLayout rlPic = (RelativeLayout) rootView.findViewById(id);
      if (rlPic == null) {
        break missingId;
      }

      id = R.id.tv_video_duration;
      TextView tvVideoDuration = (TextView) rootView.findViewById(id);
      if (tvVideoDuration == null) {
        break missingId;
      }

      id = R.id.tv_video_name;
      TextView tvVideoName = (TextView) rootView.findViewById(id);
      if (tvVideoName == null) {
        break missingId;
      }

      id = R.id.tv_video_size;
      TextView tvVideoSize = (TextView) rootView.findViewById(id);
      if (tvVideoSize == null) {
        break missingId;
      }

      // Reached only when all eight views were found; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new FileManagementVideoItemLayoutBinding((LinearLayout) rootView, cbChecked,
          flCheckArea, ivPic, ivVideoPlay, rlPic, tvVideoDuration, tvVideoName, tvVideoSize);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message names
    // the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
