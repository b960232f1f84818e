/*
 * Shows video entries as ListView rows with thumbnail, name, size and duration text, and in
 * selection mode lets the user check rows into a map shared with the caller. The map is keyed by
 * each entry's content path and edited in place by onClick, and the listener is called after each
 * change. Tapping the check area forwards to the checkbox, so both paths end in onClick. Changing
 * selection mode redraws every row, so checkboxes appear or hide.
 */
package com.app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ll.lib.appclean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class VideoListAdapter extends BaseAdapter implements View.OnClickListener {

    private ArrayList<TrackingInfo> items;
    private Context context;
    /**
     * Shared by every getView call and holding only the row bound most recently, which is why the
     * check-area listener captures its own copy.
     */
    private ViewHolder holder;
    private boolean selectionMode;
    /**
     * Supplied by the caller and changed in place here, keyed by content path, so selections
     * outlive row recycling.
     */
    private Map<String, TrackingInfo> checkedItems;

    private OnCheckedChangedListener listener;

    public VideoListAdapter(Context context, ArrayList<TrackingInfo> items,
                            Map<String, TrackingInfo> checkedItems) {
        this.context = context;
        this.items = items;
        this.checkedItems = checkedItems;
        selectionMode = false;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public TrackingInfo getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = View.inflate(context, R.layout.file_management_video_item_layout, null);
            holder = new ViewHolder();
            holder.playView = view.findViewById(R.id.iv_video_play);
            holder.checkBox = view.findViewById(R.id.cb_checked);
            holder.thumbView = view.findViewById(R.id.iv_pic);
            holder.nameView = view.findViewById(R.id.tv_video_name);
            holder.durationView = view.findViewById(R.id.tv_video_duration);
            holder.sizeView = view.findViewById(R.id.tv_video_size);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Check state comes from the shared map by path, so a recycled row shows its own
            // entry's state.
            holder.checkBox.setChecked(checkedItems.containsKey(items.get(position).content));
            holder.checkBox.setOnClickListener(VideoListAdapter.this);
            // The tag carries the path, and onClick finds the entry by it instead of by a row
            // position.
            holder.checkBox.setTag(items.get(position).content);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        String filePath = items.get(position).content;
        // With an empty path the thumbnail is cleared, so a recycled view does not keep its
        // previous image.
        if (!TextUtils.isEmpty(filePath)) {
            holder.thumbView.setImageURI(Uri.fromFile(new File(filePath)));
        } else {
            holder.thumbView.setImageURI((Uri) null);
        }
        holder.nameView.setText(items.get(position).action);
        holder.sizeView.setText(SizeFormatter2.format(items.get(position).duration));
        holder.durationView.setText(DocumentUtils.formatDuration(items.get(position).level));
        // A new listener is set on each bind, replacing the old one, so the captured position
        // always matches this row.
        view.setOnClickListener(click -> {
            onItemClick(position, click);
        });

        FrameLayout checkArea = view.findViewById(R.id.fl_check_area);
        // The listener must toggle this row's checkbox, not the last bound one.
        ViewHolder rowHolder = holder;
        checkArea.setOnClickListener((v) -> {
            onCheckAreaClick(rowHolder);
        });

        holder.checkBox.setOnClickListener(VideoListAdapter.this);
        // Keeps the checkbox from taking focus away from the row.
        holder.checkBox.setFocusable(false);
        holder.checkBox.setClickable(true);
        return view;
    }

    private void onCheckAreaClick(ViewHolder rowHolder) {
        // performClick toggles the box and runs onClick exactly as a direct tap would.
        rowHolder.checkBox.performClick();
    }

    private void onItemClick(int index, View view) {
        // A row tap plays the video only while selection mode is on; otherwise it does nothing.
        if (selectionMode) {
            TrackingInfo track = items.get(index);
            DocumentUtils.playVideo(context, track.content, track.url);
        }
    }
    @Override
    public void onClick(View view) {
        // The CheckBox has already toggled itself when onClick runs, so isChecked gives the new
        // state.
        if (view.getId() == R.id.cb_checked) {
            if (selectionMode) {
                Object obj = view.getTag();
                int select = -1;
                CheckBox c = (CheckBox) view;
                String p = (String) obj;
                // Linear search by path; if paths repeat, the first match wins.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).content.equals(p)) {
                        select = i;
                        break;
                    }
                }
                // With no entry matching the path, the map and listener are left untouched.
                if (select != -1) {
                    TrackingInfo track = items.get(select);
                    boolean checked = c.isChecked();
                    if (checked) {
                        checkedItems.put(track.content, track);
                    } else {
                        checkedItems.remove(track.content);
                    }
                    if (listener != null) {
                        listener.onCheckedChanged();
                    }
                }
            }
        } else if (view.getId() == R.id.iv_video_play) {
            if (!selectionMode) {
                int position = (int) view.getTag();
                DocumentUtils.playVideo(context, items.get(position).content, items.get(position).url);
            }
        }
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        listener = onCheckedChangedListener;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Redraws all rows so checkbox visibility and check state follow the new mode.
        notifyDataSetChanged();
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged();
    }

    public class ViewHolder {
        public View playView;
        public SimpleDraweeView thumbView;
        public TextView nameView;
        public TextView sizeView;
        public TextView durationView;
        public CheckBox checkBox;
    }
}
