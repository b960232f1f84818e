/*
 * Binds the page_scan_refresh_view layout, a LinearLayout root holding an image with the id
 * lottieView. inflate parses the layout unattached, adds it to the parent on request, and passes
 * the root to bind. llRefresh is the root itself, so only the image lookup can fail.
 */
package com.qq.e.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qq.e.news.R;

public final class PageScanRefreshViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, exposed under a second name.
   */
  @NonNull
  public final LinearLayout llRefresh;

  /**
   * Typed as ImageView, so it can hold any ImageView subclass the layout declares.
   */
  @NonNull
  public final ImageView lottieView;

  private PageScanRefreshViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llRefresh, @NonNull ImageView lottieView) {
    this.rootView = rootView;
    this.llRefresh = llRefresh;
    this.lottieView = lottieView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageScanRefreshViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageScanRefreshViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.page_scan_refresh_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageScanRefreshViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Taken from the root by a cast instead of a lookup, so it cannot be missing; a
      // non-LinearLayout root throws a ClassCastException.
      LinearLayout llRefresh = (LinearLayout) rootView;

      id = R.id.lottieView;
      ImageView lottieView = rootView.findViewById(id);
      if (lottieView == null) {
        break missingId;
      }

      // rootView and llRefresh are passed as the same view.
      return new PageScanRefreshViewBinding((LinearLayout) rootView, llRefresh, lottieView);
    }
    // Reached only when lottieView is absent, so that is the id reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
