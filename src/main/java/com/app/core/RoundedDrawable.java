/*
 * Wraps another drawable and shapes its output with rounded corners or a circle, an optional
 * border stroke and an optional overlay color. The shape setters store their value and call
 * updatePath, which rebuilds two cached paths from the current bounds, and a bounds change
 * rebuilds them too; draw only reads those paths. In overlay mode the wrapped drawable draws in
 * full and the overlay color is painted over everything outside the shape. In clipping mode the
 * canvas is clipped to the shape instead. A border whose color is not transparent is stroked last,
 * over either mode.
 */
package com.app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.VisibleForTesting;

import java.util.Arrays;

import javax.annotation.Nullable;

/**
 * Transforms another Drawable by rounding corner radii, adding borders, etc. Note that
 * this class doesn't modify the wrapped drawable, so the properties of that drawable (anti-aliasing
 * etc.) won't be affected.
 */
public class RoundedDrawable extends DrawableWrapper implements RoundedCornersDrawable {

  /**
   * Drawing modes for this class.
   */
  public enum ClipMode {
    OVERLAY_COLOR,
    CLIPPING
  }

  // mutable state
  private final RectF bounds = new RectF();

  /**
   * Eight values, an x and a y radius for each corner, in the order Path.addRoundRect expects:
   * top-left, top-right, bottom-right, bottom-left.
   */
  private final float[] cornerRadii = new float[8];
  /**
   * Radii of the border path, derived in updatePath from cornerRadii, padding and border width;
   * they are not used while circular.
   */
  @VisibleForTesting public final float[] innerRadii = new float[8];

  /**
   * Shared by the overlay fill and the border stroke, so draw sets style, color and stroke width
   * again before each use.
   */
  @VisibleForTesting public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private boolean circular = false;
  private float borderWidth = 0;
  private int borderColor = Color.TRANSPARENT;
  private int overlayColor = Color.TRANSPARENT;
  private float padding = 0;
  private boolean scaleDownInsideBorders = false;
  private boolean paintFilterBitmap = false;
  /**
   * insetBounds and scaleMatrix are allocated together on the first scaled draw and reused
   * afterwards, so scaleMatrix is non-null whenever insetBounds is.
   */
  @Nullable private RectF insetBounds;
  @Nullable private Matrix scaleMatrix;
  @VisibleForTesting public ClipMode overlayMode = ClipMode.OVERLAY_COLOR;

  // derived state
  private final Path overlayPath = new Path();
  private final Path borderPath = new Path();
  /**
   * Scratch rect for updatePath; it is inset and restored in steps and ends each rebuild equal to
   * the drawable bounds.
   */
  private final RectF pathBounds = new RectF();

  public RoundedDrawable(Drawable drawable) {
    super(Assertions.checkNotNull(drawable));
  }

  /**
   * Rebuilds overlayPath and borderPath from the current bounds, padding, radii, border width,
   * circle flag and overlay mode; it must run after any of these change, before the next draw.
   */
  private void updatePath() {
    // Reset possibly stale state
    overlayPath.reset();

    borderPath.reset();
    pathBounds.set(getBounds());
    // The overlay shape sits inside the padding.
    pathBounds.inset(padding, padding);

    // Explicit clockwise order of rectangle path.

    // Use an Overlay mode to add the background color with a cutout of the internal rounded rect
    if (overlayMode == ClipMode.OVERLAY_COLOR) {
      // The full rect plus the shape, later filled with EVEN_ODD, paints only the area outside the
      // shape; clipping mode adds just the shape and clips to it.
      overlayPath.addRect(pathBounds, Direction.CW);
    }

    if (circular) {
      // The circle is centered, with a radius of half the smaller side: a 200x100 rect gives
      // radius 50 at its center.
      overlayPath.addCircle(
          pathBounds.centerX(),
          pathBounds.centerY(),
          Math.min(pathBounds.width(), pathBounds.height()) / 2f,
          Direction.CW);
    } else {
      overlayPath.addRoundRect(pathBounds, cornerRadii, Direction.CW);
    }

    // Undo the padding, then move in by half the border width because a stroke is centered on its
    // path: with bounds 0..100 and a border of 4 the path runs at 2..98, and the stroke covers
    // 0..4 and 96..100, inside the bounds.
    pathBounds.inset(-padding, -padding);
    pathBounds.inset(borderWidth / 2, borderWidth / 2);

    if (!circular) {
      for (int i = 0; i < innerRadii.length; ++i) {
        // Example: radius 10, no padding and border 4 give 8, so the stroke's outer edge (8 + 2)
        // follows the 10-radius corner.
        innerRadii[i] = cornerRadii[i] + padding - borderWidth / 2;
      }

      borderPath.addRoundRect(pathBounds, innerRadii, Direction.CW);
    } else {
      float radius = Math.min(pathBounds.width(), pathBounds.height()) / 2f;
      borderPath.addCircle(pathBounds.centerX(), pathBounds.centerY(), radius, Direction.CW);
    }

    // Restores pathBounds to the full bounds.
    pathBounds.inset(-borderWidth / 2, -borderWidth / 2);
  }

  @Override
  public void draw(Canvas canvas) {
    bounds.set(getBounds());

    switch (overlayMode) {
      // Overlay color (default) mode
      case OVERLAY_COLOR:
        // Draws the wrapped drawable shrunk into the rect inside the border so the stroke does not
        // cover it: bounds 0..100 with border 4 map to 4..96, a 92% scale.
        if (scaleDownInsideBorders) {
          if (insetBounds == null) {
            insetBounds = new RectF(bounds);
            scaleMatrix = new Matrix();
          } else {
            insetBounds.set(bounds);
          }
          insetBounds.inset(borderWidth, borderWidth);
          scaleMatrix.setRectToRect(bounds, insetBounds, Matrix.ScaleToFit.FILL);
          // save/restoreToCount keeps the clip and matrix from leaking into the overlay and border
          // drawing below.
          int saved = canvas.save();
          canvas.clipRect(bounds);
          canvas.concat(scaleMatrix);
          super.draw(canvas);
          canvas.restoreToCount(saved);
        } else {
          super.draw(canvas);
        }

        // Render overlay fill outside the rounded shape.
      {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(overlayColor);
        paint.setStrokeWidth(0);
        paint.setFilterBitmap(isFilterBitmap());
        // EVEN_ODD makes the rect and the inner shape cancel, leaving only the region between them
        // filled.
        overlayPath.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(overlayPath, paint);

        // Overlay floating point rect.
        if (circular) {
          // For a circle in a non-square rect these bands repaint the two long sides: with bounds
          // 200x100 and border 0, widthDelta is 50, giving 50-wide bands on the left and right,
          // and heightDelta is negative, so no top or bottom band is drawn.
          float widthDelta = (bounds.width() - bounds.height() + borderWidth) / 2f;
          float heightDelta = (bounds.height() - bounds.width() + borderWidth) / 2f;
          if (widthDelta > 0) {
            // left
            canvas.drawRect(bounds.left, bounds.top, bounds.left + widthDelta, bounds.bottom, paint);
            // right
            canvas.drawRect(bounds.right - widthDelta, bounds.top, bounds.right, bounds.bottom, paint);
          }
          if (heightDelta > 0) {
            // top
            canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.top + heightDelta, paint);
            // bottom
            canvas.drawRect(bounds.left, bounds.bottom - heightDelta, bounds.right, bounds.bottom, paint);
          }
        }
      }
        break;

      // Clipping mode
      case CLIPPING:
        // In clipping mode no overlay color is drawn; the wrapped drawable is only visible inside
        // the shape.
        final int tempCount = canvas.save();
        canvas.clipPath(overlayPath);
        super.draw(canvas);
        canvas.restoreToCount(tempCount);
        break;
    }

    // Render border, if available.
    if (borderColor != Color.TRANSPARENT) {
      // The border is stroked with width borderWidth along borderPath, which updatePath placed
      // half a width inside the bounds.
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(borderColor);
      paint.setStrokeWidth(borderWidth);
      overlayPath.setFillType(Path.FillType.EVEN_ODD);
      canvas.drawPath(borderPath, paint);
    }
  }

  @Override
  public void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    // The paths depend on the bounds, so they are rebuilt here before the next draw.
    updatePath();
  }

  @Override
  public void setRadius(float radius) {
    // All eight values get the same radius, so every corner becomes circular with that radius.
    Arrays.fill(cornerRadii, radius);
    updatePath();
    invalidateSelf();
  }

  @Override
  public boolean isFilterBitmap() {
    return paintFilterBitmap;
  }

  public int getOverlayColor() {
    return overlayColor;
  }

  @Override
  public int getBorderColor() {
    return borderColor;
  }

  @Override
  public void setScaleDownInsideBorders(boolean scaleDownInsideBorders) {
    this.scaleDownInsideBorders = scaleDownInsideBorders;
    updatePath();
    invalidateSelf();
  }

  @Override
  public float getBorderWidth() {
    return borderWidth;
  }

  public void setOverlayMode(ClipMode type) {
    this.overlayMode = type;
    updatePath();
    invalidateSelf();
  }

  @Override
  public float getPadding() {
    return padding;
  }

  @Override
  public void setPaintFilterBitmap(boolean paintFilterBitmap) {
    // The flag is only read at draw time, so no path rebuild is needed, and an unchanged value
    // skips the redraw.
    if (this.paintFilterBitmap != paintFilterBitmap) {
      this.paintFilterBitmap = paintFilterBitmap;
      invalidateSelf();
    }
  }

  @Override
  public boolean isScaleDownInsideBorders() {
    return scaleDownInsideBorders;
  }

  @Override
  public void setBorder(int color, float width) {
    borderColor = color;
    borderWidth = width;
    updatePath();
    invalidateSelf();
  }

  @Override
  public void setPadding(float padding) {
    this.padding = padding;
    updatePath();
    invalidateSelf();
  }

  @Override
  public float[] getCornerRadii() {
    // Returns the internal array itself; writing into it changes the radii but the paths stay
    // stale until the next updatePath.
    return cornerRadii;
  }

  @Override
  public void setCornerRadii(float[] radii) {
    // Null resets to square corners; otherwise exactly eight values are required and copied in.
    if (radii == null) {
      Arrays.fill(cornerRadii, 0);
    } else {
      Assertions.checkArgument(radii.length == 8, "radii should have exactly 8 values");
      System.arraycopy(radii, 0, cornerRadii, 0, 8);
    }
    updatePath();

    invalidateSelf();
  }

  public void setOverlayColor(int color) {
    // The overlay color is only used when painting, so the paths are not rebuilt.
    overlayColor = color;
    invalidateSelf();
  }

  @Override
  public boolean isCircle() {
    return circular;
  }

  @Override
  public void setCircle(boolean circle) {
    circular = circle;
    updatePath();
    invalidateSelf();
  }
}
