/*
 * Passes every scroll change of a ScrollView to one optional listener, along with the view itself
 * and its new and old offsets.
 */
package com.dradenix.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports its scroll position to one listener. */
public class MyScrollView extends ScrollView {
    public interface OnScrollChangeListener {
        void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private OnScrollChangeListener listener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setOnScrollChange(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass handles the change first, so the listener sees the view's updated scroll
        // state.
        super.onScrollChanged(x, y, oldx, oldy);
        if (listener != null) listener.onScrollChanged(this, x, y, oldx, oldy);
    }
}
