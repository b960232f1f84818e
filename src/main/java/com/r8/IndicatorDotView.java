/*
 * Draws one round dot for a page indicator; the host toggles setSelected and the dot redraws with
 * full or faint alpha.
 */
package com.r8;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/** A page indicator dot, solid when selected; style 1 is white for dark backgrounds, other styles dark grey. */
public class IndicatorDotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;

    public IndicatorDotView(Context context, int style) {
        super(context);
        color = style == 1 ? Color.WHITE : Color.DKGRAY;
        // A 6 dp square with 3 dp margins on each side, so dots placed side by side sit 6 dp
        // apart.
        int size = ViewUtils.dp2px(context, 6);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 2, 0, size / 2, 0);
        setLayoutParams(params);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        // Alpha is 255 when selected and 90 otherwise. It is set after setColor because setColor
        // also replaces the alpha with the colour's own.
        paint.setAlpha(isSelected() ? 255 : 90);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
