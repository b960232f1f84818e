/*
 * Binds a list of TrackingInfo entries to rows that show a name, a formatted size, a date and an
 * icon chosen by file extension. In selection mode each row shows a checkbox whose tag holds the
 * row position. Clicking the checkbox adds or removes that entry in the caller's selected map,
 * which is changed in place, and then notifies the SelectionListener. setSelectionMode shows or
 * hides the checkboxes and redraws every row.
 */
package com.app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.lib.appclean.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DocumentListAdapter extends BaseAdapter implements View.OnClickListener {
    private boolean selectionMode;
    private ArrayList<TrackingInfo> items;
    private Context context;
    /**
     * Keys are list positions, not entries, so if items is reordered or shortened a key refers to
     * whatever entry now sits at that position.
     */
    private Map<Integer, TrackingInfo> selected;
    /**
     * Holds the row bound most recently by getView and is reassigned on every call.
     */
    private ViewHolder holder;
    private SelectionListener listener;
    /**
     * Maps a lower-case extension to a drawable id; release clears it and sets it to null.
     */
    private HashMap<String, Integer> extensionIcons;

    public class ViewHolder {
        public CheckBox checkBox;
        public ImageView iconView;
        public TextView nameText;
        public TextView sizeText; // 文件大小
        public TextView timeText;

        private ViewHolder() {
        }
    }

    public DocumentListAdapter(Context context, ArrayList<TrackingInfo> items,
                               Map<Integer, TrackingInfo> selected) {
        this.context = context;
        this.items = items;
        this.selected = selected;
        selectionMode = false;
        extensionIcons = new HashMap<>();
        extensionIcons.put("7z", R.drawable.file_management_compress_type_7zip);
        extensionIcons.put("zip", R.drawable.file_management_compress_type_zip);
        extensionIcons.put("rar", R.drawable.file_management_compress_type_rar);
        extensionIcons.put("iso", R.drawable.file_management_compress_type_iso);
    }

    /**
     * Picks the icon from the text after the last dot, so "Backup.ZIP" gives "zip" and the zip
     * icon. A name with no dot uses the whole name as the extension. An unknown extension, a null
     * name, or a map already released all fall back to the rar icon.
     */
    private void setIconForName(ImageView iv, String name) {
        if (iv == null) {
            return;
        }

        try {
            int index = name.lastIndexOf(".");
            String ext = name.substring(index + 1);
            Integer iconResId = extensionIcons.get(ext.toLowerCase(Locale.CHINA));
            if (iconResId != null) {
                iv.setImageResource(iconResId);
            } else {
                iv.setImageResource(R.drawable.file_management_compress_type_rar);
            }
        } catch (Exception e) {
            iv.setImageResource(R.drawable.file_management_compress_type_rar);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public TrackingInfo getItem(int position) {
        // Has no bounds or null check, unlike getCount, so position must be below getCount().
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates the row and looks up its child views only for a new row; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.file_management_document_item_layout, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checked);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.sizeText = (TextView) convertView.findViewById(R.id.tv_size);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Checked state, listener and tag are reset on every bind because a recycled row may
            // have shown another position.
            holder.checkBox.setChecked(selected.containsKey(position));
            holder.checkBox.setOnClickListener(this);
            holder.checkBox.setTag(position);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Guards against a position beyond the list. A null entry leaves the recycled row's old
        // texts in place.
        if (position < items.size()) {
            TrackingInfo info = items.get(position);
            if (info != null) {
                holder.nameText.setText(info.action);
                // The size column shows duration through SizeFormatter2, and the name text also
                // supplies the extension for the icon.
                holder.sizeText.setText(SizeFormatter2.format(info.duration));
                holder.timeText.setText(android.text.format.DateFormat.format("yyyy/MM/dd HH:mm", info.timestamp));
                setIconForName(holder.iconView, info.action);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cb_checked) {
            if (selectionMode) {
                CheckBox cb = (CheckBox) v;
                // getView stored the row position in the tag, so index points into items.
                int index = (Integer) cb.getTag();
                if (cb.isChecked()) {
                    selected.put(index, items.get(index));
                } else {
                    selected.remove(index);
                }

                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        }
    }

    public void setSelectionMode(boolean on) {
        selectionMode = on;
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * After this call, setIconForName always shows the rar icon, because its map lookup throws and
     * the exception is caught.
     */
    public void release() {
        if (extensionIcons != null) {
            extensionIcons.clear();
            extensionIcons = null;
        }
    }

    public interface SelectionListener {
        public void onSelectionChanged();
    }
}
