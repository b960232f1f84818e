/*
 * Draws a fixed column of 28 labels, two hot-city marks and then A to Z, each in an equal slice of
 * the view's height, and maps touches back to the slice under the finger. bind supplies the
 * listener and the hint view, and either may stay null because every use is null-checked. The
 * field current holds the last reported index, so a letter is reported once each time the finger
 * enters its slice.
 */
package com.dradenix.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.r8.ViewUtils;

/** The A–Z index beside the city list ("热", "门" on top for the hot cities); touching a letter reports it. */
public class LetterListView extends View {
    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"热", "门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    private TextView hintView;
    /**
     * -1 means no letter is held, so the first move after a touch begins always counts as a
     * change.
     */
    private int current = -1;

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(ViewUtils.dp2px(context, 11));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Letters go to the listener; the hint view shows the touched letter while the finger is down. */
    public void bind(OnLetterChangedListener listener, TextView hintView) {
        this.listener = listener;
        this.hintView = hintView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets height / 28 pixels; a view 840 px tall gives cells of 30 px.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits half the text size below the cell's middle, which roughly centres
            // the glyph: with a 30 px cell and 20 px text the first baseline is at 25 and the
            // second at 55.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Resetting to -1 lets the next touch on the same letter report it again.
            current = -1;
            if (hintView != null) hintView.setVisibility(GONE);
            // Returning true here and below keeps the rest of the gesture coming to this view.
            return true;
        }
        // For example, y = 100 on a view 840 px tall gives 3.33, which truncates to 3, the label
        // "B".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Drags above or below the view clamp to the first or last label instead of indexing out
        // of range.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (index != current) {
            current = index;
            if (hintView != null) {
                hintView.setText(LETTERS[index]);
                hintView.setVisibility(VISIBLE);
            }
            if (listener != null) listener.onLetterChanged(LETTERS[index]);
        }
        return true;
    }
}
