/*
 * Declares a single method through which an object hands back an Android Drawable.
 */
package com.app.core;

import android.graphics.drawable.Drawable;

public interface DrawableSource {
    public Drawable getDrawable();
}
