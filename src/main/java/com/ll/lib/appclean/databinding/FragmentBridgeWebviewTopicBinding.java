/*
 * Binds the bridge web view topic fragment layout, whose root is a MarketRelativeLayout. inflate
 * loads the layout and hands its root to bind, which requires a TitleBarWithClose with ID
 * title_bar and a plain view with ID v_ph, checked in that order.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.view.MarketRelativeLayout;
import com.ll.lib.appclean.view.TitleBarWithClose;

public final class FragmentBridgeWebviewTopicBinding implements ViewBinding {
  @NonNull
  private final MarketRelativeLayout rootView;

  @NonNull
  public final TitleBarWithClose titleBar;

  /**
   * Stored as a plain View, since bind applies no cast to it.
   */
  @NonNull
  public final View vPh;

  private FragmentBridgeWebviewTopicBinding(@NonNull MarketRelativeLayout rootView,
      @NonNull TitleBarWithClose titleBar, @NonNull View vPh) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.vPh = vPh;
  }

  @Override
  @NonNull
  public MarketRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeWebviewTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeWebviewTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the layout root that bind needs; attaching it afterward needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bridge_webview_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeWebviewTopicBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // id is set before each lookup, so if title_bar is absent the error names it and v_ph is never
    // checked.
    missingId: {
      id = R.id.title_bar;
      TitleBarWithClose titleBar = (TitleBarWithClose) rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.v_ph;
      View vPh = rootView.findViewById(id);
      if (vPh == null) {
        break missingId;
      }

      // The root must be a MarketRelativeLayout, or this cast throws ClassCastException.
      return new FragmentBridgeWebviewTopicBinding((MarketRelativeLayout) rootView, titleBar, vPh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
