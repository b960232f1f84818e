package com.app.core;

import android.view.View;

public interface OnItemClickListener {
    /**
     * Receives the view that got the click, with the clicked position.
     */
    void onItemClick(View view, int position);
}
