/*
 * Wraps a zoomable drawee view so that an exception thrown while drawing is logged instead of
 * propagating. The shorter constructors chain to the full one with a null attribute set and a
 * default style of 0.
 */
package com.ll.lib.appclean.filebrowser.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.app.core.ZoomableDraweeView;

public class PhotoView extends ZoomableDraweeView {
    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        try{
           super.onDraw(canvas);
        }catch(Exception e){
            // String.valueOf turns a null message into the text "null", so the log call itself
            // cannot fail on it.
            Log.e("PhotoView", String.valueOf(e.getMessage()), e);
        }
    }
}
