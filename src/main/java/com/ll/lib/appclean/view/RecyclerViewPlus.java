/*
 * Shows an empty view instead of the list while the adapter has no content, rechecking on every
 * change, insert and remove event through an observer that setAdapter moves from the old adapter
 * to the new. The nested adapter keeps the first positions for header views and shifts the rest
 * down by the header count, so subclasses deal in content positions only.
 */
package com.ll.lib.appclean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that shows an empty view in its place while its adapter has no content rows
 * (headers don't count), and whose HeaderFooterItemAdapter puts header views above the content.
 */
public class RecyclerViewPlus extends RecyclerView {
    private View emptyView;

    /**
     * One instance so setAdapter can unregister the very object it registered; range-changed and
     * move events keep the default no-op since they leave the count unchanged.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerViewPlus(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewPlus(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPlus(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // Without this, a replaced adapter would keep toggling this view's visibility.
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Checks now, since the rows the new adapter starts with raise no observer event.
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        Adapter adapter = getAdapter();
        if (emptyView == null || adapter == null) {
            return;
        }
        // Header rows don't count: with headers but no content the empty view shows and the list,
        // headers included, is hidden.
        int count = adapter instanceof HeaderFooterItemAdapter
                ? ((HeaderFooterItemAdapter) adapter).getContentItemCount() : adapter.getItemCount();
        emptyView.setVisibility(count == 0 ? VISIBLE : GONE);
        setVisibility(count == 0 ? GONE : VISIBLE);
    }

    /** Adapter of header rows (created by ViewCreators) followed by the content rows. */
    public abstract static class HeaderFooterItemAdapter extends Adapter<ViewHolder> {
        /**
         * Header i gets view type MIN_VALUE + i, e.g. -2147483647 for the second; content types in
         * MIN_VALUE .. MIN_VALUE + headerCount - 1 would be taken for headers.
         */
        private static final int HEADER_TYPE = Integer.MIN_VALUE;
        private final List<ViewCreator> headers = new ArrayList<>();

        public interface ViewCreator {
            View createView(ViewGroup parent);
        }

        public static class ContentViewHolder extends ViewHolder {
            public ContentViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        public void addHeader(ViewCreator creator) {
            headers.add(creator);
            // A full refresh, as every content row moves down one position.
            notifyDataSetChanged();
        }

        public int getHeaderCount() {
            return headers.size();
        }

        public abstract ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

        public abstract int getContentItemCount();

        public abstract void onBindContentViewHolder(ContentViewHolder holder, int position);

        public abstract int getContentItemViewType(int position);

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? HEADER_TYPE + position
                    : getContentItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Reverses the packing: header types give 0..headerCount-1, while a content type such
            // as 1 overflows to -2147483647 and fails the range test.
            int header = viewType - HEADER_TYPE;
            if (header >= 0 && header < headers.size()) {
                View view = headers.get(header).createView(parent);
                // Detaching first, since ViewGroup.addView throws for a child that already has a
                // parent.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Headers get a plain holder; onBindViewHolder never casts them.
                return new ViewHolder(view) {
                };
            }
            return onCreateContentViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position >= headers.size()) {
                onBindContentViewHolder((ContentViewHolder) holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            // Example: 2 headers and 5 content rows make 7 positions, content position 0 sitting
            // at adapter position 2.
            return headers.size() + getContentItemCount();
        }
    }
}
