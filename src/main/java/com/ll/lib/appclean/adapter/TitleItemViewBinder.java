/*
 * Binds TitleItem entries for MultiTypeAdapter: it inflates a title row layout and shows the
 * item's title text.
 */
package com.ll.lib.appclean.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ll.lib.appclean.R;
import com.app.core.ItemViewBinder;
import com.app.core.TitleItem;

public class TitleItemViewBinder extends ItemViewBinder<TitleItem, RecyclerView.ViewHolder, TitleItemViewBinder.ViewHolder> {

    @Override
    @NonNull
    public RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.clean_over_classify_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(@NonNull ViewHolder holder, int position, @NonNull TitleItem item) {
        if (holder == null) {
            return;
        }

        // Clearing the compound drawables on each bind stops a recycled title view from keeping a
        // drawable it had before.
        holder.titleView.setText(item.title);
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.classify_title);
        }
    }
}
