/*
 * Draws a grid of TrackingInfo pictures, each loaded by Fresco from the file at its content path
 * and resized to 200 by 200. The selected map belongs to the caller: cells read it to tick their
 * box and write to it on a click. After each change, a FileImageActivity host is told the map's
 * size. setSelectMode flips the boxes' visibility and redraws.
 */
package com.app.core;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ll.lib.appclean.databinding.FileManagementImageItemLayoutBinding;
import com.ll.lib.appclean.filebrowser.FileImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Picture grid cells. In edit mode each cell has a check box that puts the cell into the caller's
 * selected map, keyed by its position, and tells the screen the new count.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<TrackingInfo> items;
    private final Map<Integer, TrackingInfo> selected;
    private boolean editMode;

    public ImageGridAdapter(Context context, ArrayList<TrackingInfo> items, Map<Integer, TrackingInfo> selected) {
        this.context = context;
        this.items = items;
        this.selected = selected;
    }

    @Override
    public int getCount() {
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
        // A reused cell carries its binding in its tag, which the next line sets, so a recycled
        // view always yields its own binding.
        FileManagementImageItemLayoutBinding cell = convertView == null
                ? FileManagementImageItemLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
                : (FileManagementImageItemLayoutBinding) convertView.getTag();
        cell.getRoot().setTag(cell);
        TrackingInfo info = items.get(position);
        // Passing the old controller lets Fresco reuse it when the cell is recycled for another
        // file.
        cell.imageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(info.content)))
                        .setResizeOptions(new ResizeOptions(200, 200)).build())
                .setOldController(cell.imageView.getController()).build());
        cell.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Keys are positions, so a tick follows the grid position rather than the file.
        cell.checkBox.setChecked(selected.containsKey(position));
        // The listener captures this position and info and is replaced each time the cell is
        // drawn, so a recycled cell writes under its current position.
        cell.checkBox.setOnClickListener(v -> {
            if (cell.checkBox.isChecked()) {
                selected.put(position, info);
            } else {
                selected.remove(position);
            }
            if (context instanceof FileImageActivity) {
                ((FileImageActivity) context).updateSelectedCount(selected.size());
            }
        });
        return cell.getRoot();
    }

    /** Shows or hides the check boxes (the visible range is redrawn with the rest). */
    public void setSelectMode(boolean editMode, int lastVisible, int count) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }
}
