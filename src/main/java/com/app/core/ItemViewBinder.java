package com.app.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ll.lib.appclean.adapter.MultiTypeAdapter;

import java.util.List;

/**
 * Makes and binds the rows of one item type T in a {@link MultiTypeAdapter}; H is the holder type
 * createViewHolder declares, VH the holder bindViewHolder receives.
 */
public abstract class ItemViewBinder<T, H extends RecyclerView.ViewHolder, VH extends H> {
    /** The adapter that last made a holder with this binder. */
    public MultiTypeAdapter adapter;

    public abstract H createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    public abstract void bindViewHolder(@NonNull VH holder, int position, @NonNull T item);

    @SuppressWarnings("unchecked")
    public void bind(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull Object item, @NonNull List<Object> payloads) {
        bindViewHolder((VH) holder, position, (T) item);
    }

    public boolean onFailedToRecycle(@NonNull RecyclerView.ViewHolder holder) {
        return false;
    }

    public void onViewAttached(@NonNull RecyclerView.ViewHolder holder) {
    }

    public void onViewDetached(@NonNull RecyclerView.ViewHolder holder) {
    }

    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    }
}
