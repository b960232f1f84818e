/*
 * Binds the fragment_news layout. The layout is inflated without attaching it, then added to the
 * parent by hand only when asked, and bind resolves each child id in a fixed order. bind either
 * returns a binding holding all four views or throws, naming the first id it could not find.
 */
package com.dorreno.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.qq.e.news.R;
import com.zt.base.view.AdLeftIconLayout;

/**
 * Typed references to the views of fragment_news: the loading placeholder, the tab strip, the pager
 * and the floating icon ad.
 */
public final class FragmentNewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View placeholder;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final AdLeftIconLayout adView;

  /**
   * Private, so bind is the only way to get an instance; the reference checks in bind run before
   * any field is set.
   */
  private FragmentNewsBinding(@NonNull LinearLayout rootView, @NonNull View placeholder,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull AdLeftIconLayout adView) {
    this.rootView = rootView;
    this.placeholder = placeholder;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.adView = adView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so a parent passed in only supplies layout params; if
    // attachToParent is true with a null parent, parent.addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before the lookup, so a break leaves id holding the first missing
    // view; for example, if tab_layout is absent, the placeholder lookup succeeded and id is
    // R.id.tab_layout.
    missingId: {
      id = R.id.placeholder;
      View placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.ad_view;
      AdLeftIconLayout adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; any other root type fails here with a
      // ClassCastException.
      return new FragmentNewsBinding((LinearLayout) rootView, placeholder, tabLayout, viewPager, adView);
    }
    // getResourceName gives the full "package:type/name" form of the id, which becomes part of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
