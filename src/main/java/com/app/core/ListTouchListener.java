package com.app.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/** A touch on the list stops its running fling; the list still handles the touch itself. */
public class ListTouchListener implements View.OnTouchListener {
    private final AbsListView list;

    public ListTouchListener(AbsListView list) {
        this.list = list;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            list.smoothScrollBy(0, 0);
        }
        return false;
    }
}
