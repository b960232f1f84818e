/*
 * Binds the cpu_video_fragment layout: a RelativeLayout root with two FrameLayout banner slots and
 * a RelativeLayout for the feed. inflate parses the layout without attaching it, adds it to the
 * parent only on request, and passes the root to bind. bind resolves banner_ad, then
 * banner_ad_top, then cpu_video_container. It throws, naming the first of these that is absent.
 */
package com.qq.e.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qq.e.news.R;

/**
 * Every view reference is final and set once, so a binding always matches the tree it was made
 * from.
 */
public final class CpuVideoFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout bannerAd;

  @NonNull
  public final FrameLayout bannerAdTop;

  @NonNull
  public final RelativeLayout cpuVideoContainer;

  /**
   * Only bind calls this, after all three lookups have succeeded.
   */
  private CpuVideoFragmentBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout bannerAd,
      @NonNull FrameLayout bannerAdTop, @NonNull RelativeLayout cpuVideoContainer) {
    this.rootView = rootView;
    this.bannerAd = bannerAd;
    this.bannerAdTop = bannerAdTop;
    this.cpuVideoContainer = cpuVideoContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CpuVideoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CpuVideoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here, so a parent only supplies layout params unless attachToParent is
    // true.
    View root = inflater.inflate(R.layout.cpu_video_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CpuVideoFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id tracks the current lookup, so a failure at cpu_video_container reports that name even
    // though both banners were found.
    missingId: {
      id = R.id.banner_ad;
      FrameLayout bannerAd = rootView.findViewById(id);
      if (bannerAd == null) {
        break missingId;
      }

      id = R.id.banner_ad_top;
      FrameLayout bannerAdTop = rootView.findViewById(id);
      if (bannerAdTop == null) {
        break missingId;
      }

      id = R.id.cpu_video_container;
      RelativeLayout cpuVideoContainer = rootView.findViewById(id);
      if (cpuVideoContainer == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws a ClassCastException.
      return new CpuVideoFragmentBinding((RelativeLayout) rootView, bannerAd, bannerAdTop,
          cpuVideoContainer);
    }
    // The resource name turns the numeric id into readable text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
