/*
 * Binds the page_layout_net_error layout, whose LinearLayout root holds one ShapeView with the id
 * refresh. inflate parses the layout and attaches it to the parent only on request, and bind
 * checks that the view is present.
 */
package com.qq.e.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zt.base.view.ShapeView;
import com.qq.e.news.R;

public final class PageLayoutNetErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child reference; bind fails if the layout lacks it.
   */
  @NonNull
  public final ShapeView refresh;

  private PageLayoutNetErrorBinding(@NonNull LinearLayout rootView, @NonNull ShapeView refresh) {
    this.rootView = rootView;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageLayoutNetErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageLayoutNetErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so attaching happens only through the explicit addView below.
    View root = inflater.inflate(R.layout.page_layout_net_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageLayoutNetErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // With one lookup, any exception thrown names R.id.refresh.
    missingId: {
      id = R.id.refresh;
      ShapeView refresh = rootView.findViewById(id);
      if (refresh == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, which throws if the layout root has another type.
      return new PageLayoutNetErrorBinding((LinearLayout) rootView, refresh);
    }
    // Reached only when refresh is missing from the tree.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
