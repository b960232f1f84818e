/*
 * Adds a left inset to items in a three-column grid so the spare width is spread across the
 * columns. The inset unit is computed once and cached in a static field shared by every instance.
 */
package com.ll.lib.appclean.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ll.lib.appclean.R;
import com.app.core.AppContext;
import com.app.core.DensityUtils;
import com.app.core.ScreenUtils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static int spanOffset = -1;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (spanOffset < 0) {
            int screenWidth = ScreenUtils.getScreenWidth();
            int itemWidth = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.clean_grid_item_width);
            // Spare width is the screen width minus four 15dp gaps and three items, split six
            // ways; for example, 1080px with 45px gaps and 280px items gives (1080-180-840)/6 =
            // 10.
            spanOffset = (screenWidth - DensityUtils.dpToPx(15.0F) * 4 - itemWidth * 3) / 6;
            if (spanOffset < 0) {
                spanOffset = 0;
            }
        }
        LinearLayoutManager parentLayout = (LinearLayoutManager) parent.getLayoutManager();
        if (parentLayout != null) {
            // Columns 0, 1 and 2 get left insets of 0, 1 and 2 units.
            int spanIndex = parentLayout.getPosition(view) % 3;
            outRect.set(spanIndex * spanOffset, 0, 0, 0);
        }
    }
}
