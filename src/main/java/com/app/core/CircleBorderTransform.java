/*
 * Copies a bitmap into a same-size ARGB_8888 bitmap with corners rounded by the given radius, then
 * strokes a border of the given width and color along the same rounded rectangle. transform
 * ignores the requested output size and works from the source's own dimensions, taking a bitmap
 * from the pool when one is available. equals, hashCode and updateCacheKey identify the transform
 * by its id string and radius.
 */
package com.app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CircleBorderTransform extends BitmapTransform {

    private static final String ID = "GlideCircleTransform";
    private static final byte[] idBytes = ID.getBytes(CacheKey2.CHARSET);
    private Paint borderPaint;
    private int strokeWidth;
    private int radius;

    public CircleBorderTransform(int strokeWidth, int strokeColor, int radius) {
        super();
        this.strokeWidth = strokeWidth;
        this.radius = radius;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(strokeColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public Bitmap transform(BitmapReusePool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return createCircleBitmap(pool, toTransform);
    }

    private Bitmap createCircleBitmap(@NonNull BitmapReusePool pool, Bitmap source) {
        Bitmap result = pool.obtain(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            // Falls back to a new bitmap when the pool returns null, so result is never null past
            // this point.
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        // Source and result share dimensions, so the CLAMP shader maps source pixels one-to-one
        // and the picture is drawn unscaled inside the rounded rect.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // An Android stroke is centered on the shape's edge, so half of strokeWidth falls outside
        // the bitmap and is cut off; a width of 4 shows about 2 pixels of border.
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, borderPaint);

        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two transforms are equal when their radius values match.
        return o instanceof CircleBorderTransform &&
                radius == ((CircleBorderTransform) o).radius;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.combineHashes(1654039095,
                ObjectUtils.hashOf(radius));
    }

    @Override
    public void updateCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // Integer.SIZE / 8 is 4 bytes, written big-endian by ByteBuffer's default order, so a
        // radius of 12 adds the bytes 00 00 00 0C to the digest after the id.
        byte[] radiusData = ByteBuffer.allocate(Integer.SIZE / 8).putInt(radius).array();
        messageDigest.update(radiusData);
    }
}
