package com.app.core;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Pictures into image views, through Glide. */
public class ImageLoader {
    /** A drawable resource, played when it is a GIF; placeholder shows until it is loaded. */
    public static void loadResourceImage(Context context, ImageView view, int res, int placeholder, boolean gif) {
        if (gif) {
            Glide.with(context).asGif().load(res).placeholder(placeholder).into(view);
        } else {
            Glide.with(context).load(res).placeholder(placeholder).into(view);
        }
    }

    /** A picture file (by its Uri) at this size, cropped to fill the view. */
    public static void loadUriImage(Context context, ImageView view, Uri uri, int placeholder, int width, int height, boolean big) {
        Glide.with(context).load(uri).placeholder(placeholder).override(width, height).centerCrop().into(view);
    }
}
