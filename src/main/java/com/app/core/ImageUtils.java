package com.app.core;

import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageUtils {
    /** Width and height of the image view: its layout size where fixed, else its laid-out size. */
    public static int[] getImageSize(ImageView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = params != null && params.width > 0 ? params.width : view.getWidth();
        int height = params != null && params.height > 0 ? params.height : view.getHeight();
        return new int[]{width, height};
    }
}
