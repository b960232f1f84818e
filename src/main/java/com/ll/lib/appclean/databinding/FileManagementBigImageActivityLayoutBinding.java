/*
 * Binds the full-screen image viewer layout to typed view references. inflate builds the view tree
 * from file_management_big_image_activity_layout and hands its root to bind. bind looks up ten
 * required children by id and passes them to the private constructor. Callers get a holder whose
 * final fields point at the top bar, the pager, the name, description and position texts, and the
 * bottom action texts. getRoot returns the RelativeLayout that the caller sets as content.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.filebrowser.MyViewPager;

public final class FileManagementBigImageActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final TextView openText;

  @NonNull
  public final TextView pagePositionText;

  @NonNull
  public final TextView picDescriptionText;

  @NonNull
  public final TextView picNameText;

  @NonNull
  public final ImageView topBackView;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final MyViewPager viewPager;

  @NonNull
  public final TextView setWallpaperText;

  private FileManagementBigImageActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull TextView deleteText,
      @NonNull TextView openText, @NonNull TextView pagePositionText,
      @NonNull TextView picDescriptionText, @NonNull TextView picNameText,
      @NonNull ImageView topBackView, @NonNull RelativeLayout topLayout,
      @NonNull MyViewPager viewPager, @NonNull TextView setWallpaperText) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.deleteText = deleteText;
    this.openText = openText;
    this.pagePositionText = pagePositionText;
    this.picDescriptionText = picDescriptionText;
    this.picNameText = picNameText;
    this.topBackView = topBackView;
    this.topLayout = topLayout;
    this.viewPager = viewPager;
    this.setWallpaperText = setWallpaperText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Gives the root no parent layout params and leaves it detached, so the caller must place it in
   * a container or set it as content.
   */
  @NonNull
  public static FileManagementBigImageActivityLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManagementBigImageActivityLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root. Attaching is left to the
    // explicit addView below, so bind always receives the layout's own root rather than the
    // parent. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.file_management_big_image_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManagementBigImageActivityLayoutBinding bind(@NonNull View rootView) {
    // Each lookup assigns id before calling findViewById. When a break leaves the block, id still
    // holds the view that was absent, so the error below can report it.
    int id;
    missingId: {
      // Views are looked up in id order, not constructor order, and the first missing one ends the
      // search. If both ll_bottom and tv_pic_name are absent, the error names ll_bottom and
      // tv_pic_name is never searched.
      id = R.id.iv_top_back;
      ImageView topBackView = rootView.findViewById(id);
      if (topBackView == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tv_bottom_del;
      TextView deleteText = rootView.findViewById(id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.tv_bottom_open;
      TextView openText = rootView.findViewById(id);
      if (openText == null) {
        break missingId;
      }

      id = R.id.tv_bottom_set_wallpaper;
      TextView setWallpaperText = rootView.findViewById(id);
      if (setWallpaperText == null) {
        break missingId;
      }

      id = R.id.tv_page_position;
      TextView pagePositionText = rootView.findViewById(id);
      if (pagePositionText == null) {
        break missingId;
      }

      id = R.id.tv_pic_description;
      TextView picDescriptionText = rootView.findViewById(id);
      if (picDescriptionText == null) {
        break missingId;
      }

      id = R.id.tv_pic_name;
      TextView picNameText = rootView.findViewById(id);
      if (picNameText == null) {
        break missingId;
      }

      id = R.id.vp_viewpager;
      MyViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast assumes the bound root is a
      // RelativeLayout and throws ClassCastException otherwise.
      return new FileManagementBigImageActivityLayoutBinding((RelativeLayout) rootView,
          bottomLayout, deleteText, openText, pagePositionText, picDescriptionText, picNameText,
          topBackView, topLayout, viewPager, setWallpaperText);
    }
    // getResourceName turns the numeric id into a readable resource name for the message. It
    // throws Resources.NotFoundException instead if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
