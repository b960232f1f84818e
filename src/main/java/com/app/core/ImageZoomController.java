/*
 * Declares a touch-driven image zoom controller: base and display rectangles, display matrix,
 * scale, enabled flag, touch handling and a matrix-change callback.
 */
package com.app.core;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

public interface ImageZoomController {
    interface OnMatrixChangeListener {
        void onMatrixChanged(Matrix matrix);
    }

    void setBaseRect(RectF r);

    void setDisplayRect(RectF r);

    Matrix getDisplayMatrix();

    float getScale();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void setOnMatrixChangeListener(OnMatrixChangeListener listener);

    boolean onTouchEvent(MotionEvent e);
}
