/*
 * Callback that picks a span size from a grid layout manager, orientation and span count.
 */
package com.app.core;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

public interface GridSpanSizeLookup {
    int getSpanSize(@NonNull GridLayoutManager layoutManager, int orientation, int spanCount);
}
