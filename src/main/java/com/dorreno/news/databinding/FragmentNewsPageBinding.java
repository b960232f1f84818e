/*
 * Binds the fragment_news_page layout, whose root is a NestedScrollableHost holding a banner
 * container and a feed container. inflate parses the layout, attaches it to the parent by hand
 * only on request, and hands the root to bind. bind then resolves the two children in order.
 */
package com.dorreno.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qq.e.news.NestedScrollableHost;
import com.qq.e.news.R;

/**
 * Holds no state beyond the view references fixed in the constructor, so one instance stays valid
 * for as long as its view tree does.
 */
public final class FragmentNewsPageBinding implements ViewBinding {
  @NonNull
  private final NestedScrollableHost rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final RelativeLayout feedContainer;

  private FragmentNewsPageBinding(@NonNull NestedScrollableHost rootView,
      @NonNull FrameLayout bannerContainer, @NonNull RelativeLayout feedContainer) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.feedContainer = feedContainer;
  }

  @Override
  @NonNull
  public NestedScrollableHost getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens on the next line, and only
    // when requested.
    View root = inflater.inflate(R.layout.fragment_news_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The banner is checked before feed_container, so if both are absent banner_container is the
      // id reported.
      id = R.id.banner_container;
      FrameLayout bannerContainer = rootView.findViewById(id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.feed_container;
      RelativeLayout feedContainer = rootView.findViewById(id);
      if (feedContainer == null) {
        break missingId;
      }

      // The layout root must be a NestedScrollableHost, or this cast throws.
      return new FragmentNewsPageBinding((NestedScrollableHost) rootView, bannerContainer, feedContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the first id that bind could not resolve.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
