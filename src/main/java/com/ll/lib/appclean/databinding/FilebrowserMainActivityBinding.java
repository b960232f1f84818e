/*
 * Binds the file browser's main screen layout: inflate loads it and passes its root to bind, which
 * looks up the single required child, the LinearLayout with ID sd_not_available_page, and stores
 * it beside the root. A missing or mistyped view therefore fails when bind runs rather than when a
 * field is later used.
 */
package com.ll.lib.appclean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.lib.appclean.R;

public final class FilebrowserMainActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout sdNotAvailablePage;

  private FilebrowserMainActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout sdNotAvailablePage) {
    this.rootView = rootView;
    this.sdNotAvailablePage = sdNotAvailablePage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilebrowserMainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilebrowserMainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the layout root that bind casts; with attachToParent true, a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.filebrowser_main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilebrowserMainActivityBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.sd_not_available_page;
      LinearLayout sdNotAvailablePage = (LinearLayout) rootView.findViewById(id);
      if (sdNotAvailablePage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top view is a LinearLayout.
      return new FilebrowserMainActivityBinding((LinearLayout) rootView, sdNotAvailablePage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
