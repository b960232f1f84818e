/*
 * Inflates activity_zoom unattached and looks up, once in the constructor, its title bar binding,
 * the CameraX PreviewView and the zoom out and zoom in text views, exposing each as a final field.
 */
package com.ll.tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ll.tools.R;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.camera.view.PreviewView;

/** View binding of activity_zoom. */
public final class ActivityZoomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutToolsTitleBarBinding titleBar;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView zoomOutView;

  @NonNull
  public final TextView zoomInView;

  private ActivityZoomBinding(@NonNull View root) {
    // The root element must be a LinearLayout, or this cast throws.
    rootView = (LinearLayout) root;
    titleBar = LayoutToolsTitleBarBinding.bind(root.findViewById(R.id.title_bar));
    previewView = root.findViewById(R.id.preview_view);
    zoomOutView = root.findViewById(R.id.zoom_out_view);
    zoomInView = root.findViewById(R.id.zoom_in_view);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZoomBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so attaching getRoot() is up to the caller.
    return new ActivityZoomBinding(inflater.inflate(R.layout.activity_zoom, null, false));
  }
}
