/*
 * Shows document entries in a BaseAdapter and reuses each row's view binding, stored as the root
 * view's tag. Selection lives in a map shared with the caller, keyed by path, so check state
 * survives row recycling. Each toggle notifies the optional listener. setSelectMode redraws every
 * row to show or hide the check areas.
 */
package com.app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.databinding.FileManagementDocumentItemLayoutBinding;

import java.util.ArrayList;
import java.util.Map;

/**
 * Document rows (name, size, date). In select mode each row has a check box that puts the row into
 * the caller's selected map, keyed by its path.
 */
public class DocumentAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<TrackingInfo> items;
    private final Map<String, TrackingInfo> selected;
    private boolean selectMode;
    private SelectListener listener;

    public interface SelectListener {
        void onSelectionChanged();
    }

    public DocumentAdapter(Context context, ArrayList<TrackingInfo> items, Map<String, TrackingInfo> selected) {
        this.context = context;
        this.items = items;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public TrackingInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view carries the binding set as its tag just below, so this cast only holds
        // for views this adapter created.
        FileManagementDocumentItemLayoutBinding row = convertView == null
                ? FileManagementDocumentItemLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
                : (FileManagementDocumentItemLayoutBinding) convertView.getTag();
        row.getRoot().setTag(row);
        TrackingInfo info = items.get(position);
        row.picView.setImageResource(R.drawable.file_type_document);
        // The fields are filled as in DocumentUtils.getFileInfo: action holds the file name,
        // duration the size in bytes, timestamp the modified time and content the path.
        row.nameText.setText(info.action);
        row.sizeText.setText(SizeFormatter2.format(info.duration));
        row.timeText.setText(TimeFormatter.format(info.timestamp));
        row.checkArea.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Check state is read from the shared map on every bind, because a recycled row would
        // otherwise show the previous item's state.
        row.checkBox.setChecked(selected.containsKey(info.content));
        // The listener is set again on each bind so it captures the row's current item. The click
        // has already flipped the box, so isChecked gives the new state.
        row.checkBox.setOnClickListener(v -> {
            if (row.checkBox.isChecked()) {
                selected.put(info.content, info);
            } else {
                selected.remove(info.content);
            }
            if (listener != null) {
                listener.onSelectionChanged();
            }
        });
        // A tap on the surrounding area is forwarded to the box and runs the same toggle.
        row.checkArea.setOnClickListener(v -> row.checkBox.performClick());
        return row.getRoot();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setOnSelectChangeListener(SelectListener listener) {
        this.listener = listener;
    }

    /** Drops the listener; the screen is going away. */
    public void release() {
        listener = null;
    }
}
