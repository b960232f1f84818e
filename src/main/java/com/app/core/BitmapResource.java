package com.app.core;

import com.facebook.imagepipeline.image.CloseableImage;

import android.graphics.Bitmap;

import com.facebook.infer.annotation.Nullsafe;

// Bitmap资源的抽象基类
@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class BitmapResource extends CloseableImage {
    // 返回Bitmap对象
    public abstract Bitmap getBitmap();
}
