/*
 * Flattens a TencentData into one list: fill() puts the data's group first, then its children,
 * then the data's items, and view types, binding and getItem all index that list. Ticking a row's
 * check changes the row itself and rebinds everything, so the group row rereads its selected size.
 * refreshData rebuilds the list but sends no change notification.
 */
package com.ll.lib.appclean.tencent.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.CleanGroup;
import com.app.core.CleanItem;
import com.app.core.OnItemClickListener;
import com.app.core.SizeFormatter2;
import com.app.core.TencentCleaner;
import com.app.core.TencentData;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.view.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the WeChat/QQ clean list under its header: the clean group (a tap cleans its selected
 * rows), the group's rows (a tap on the check selects), then the rows that open a detail page.
 * Positions given to the click listener and to getItem count the content rows only.
 */
public class TencentRecyclerViewAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    /**
     * View type of the group row; CleanItem rows report getType() instead, so item types must
     * differ from 0 or those rows would be given the group layout.
     */
    private static final int TYPE_GROUP = 0;
    private final TencentCleaner cleaner;
    private final TencentData data;
    private final Activity activity;
    private final List<Object> rows = new ArrayList<>();
    /**
     * Optional; while null, taps on rows do nothing.
     */
    private OnItemClickListener listener;

    public TencentRecyclerViewAdapter(TencentCleaner cleaner, TencentData data, Activity activity) {
        this.cleaner = cleaner;
        this.data = data;
        this.activity = activity;
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public Object getItem(int position) {
        // Out-of-range positions give null rather than throwing, e.g. -2 from a tap with 1 header
        // during a layout change, when getAdapterPosition returns -1.
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    public CleanGroup getGroup() {
        return data.getGroup();
    }

    /** Takes the categories as they are now. */
    public void refreshData() {
        // fill() runs after cleaner.updateData() so it reads whatever that call leaves in data.
        cleaner.updateData();
        fill();
    }

    private void fill() {
        rows.clear();
        // With no group, neither the group row nor its children appear and the items start at
        // position 0.
        if (data.getGroup() != null) {
            rows.add(data.getGroup());
            rows.addAll(data.getGroup().getChildren());
        }
        rows.addAll(data.getItems());
    }

    @Override
    public int getContentItemCount() {
        return rows.size();
    }

    @Override
    public int getContentItemViewType(int position) {
        Object item = rows.get(position);
        return item instanceof CleanItem ? ((CleanItem) item).getType() : TYPE_GROUP;
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_GROUP ? R.layout.tencent_clean_group : R.layout.tencent_clean_item;
        // Final so the listener can ask the holder for its position at tap time; a position
        // captured at creation would go stale once the holder is recycled.
        final ContentViewHolder holder = new ContentViewHolder(activity.getLayoutInflater().inflate(layout, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Example: with 1 header, the row at adapter position 3 reports content
                    // position 2, matching getItem.
                    listener.onItemClick(v, holder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindContentViewHolder(ContentViewHolder holder, int position) {
        View view = holder.itemView;
        TextView name = view.findViewById(R.id.tv_name);
        TextView size = view.findViewById(R.id.tv_size);
        Object item = rows.get(position);
        if (item instanceof CleanGroup) {
            CleanGroup group = (CleanGroup) item;
            name.setText(group.getName());
            long selected = group.getSelectedSize();
            size.setText(SizeFormatter2.format(selected));
            view.findViewById(R.id.tv_clean).setEnabled(selected > 0);
            return;
        }
        final CleanItem row = (CleanItem) item;
        name.setText(row.getName());
        ((TextView) view.findViewById(R.id.tv_info)).setText(row.getInfo());
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(row.getIcon());
        // A clean state of 2 replaces the size with the cleaned label.
        size.setText(row.getCleanState() == 2 ? activity.getString(R.string.tencent_cleaned)
                : SizeFormatter2.format(row.getSize()));
        ImageView check = view.findViewById(R.id.iv_check);
        boolean cleanRow = row.getType() == CleanItem.TYPE_CLEAN;
        // A clean-type row with a nonzero clean state shows neither the check nor the arrow.
        check.setVisibility(cleanRow && row.getCleanState() == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_arrow).setVisibility(cleanRow ? View.GONE : View.VISIBLE);
        check.setSelected(row.isSelected());
        // Set on every bind so the recycled check toggles the row bound now; the full refresh
        // rebinds the group row too, so its size and clean control follow the new selection.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row.setSelected(!row.isSelected());
                notifyDataSetChanged();
            }
        });
    }
}
