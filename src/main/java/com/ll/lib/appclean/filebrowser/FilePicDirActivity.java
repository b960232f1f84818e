/*
 * Lists the picture folders that the shared MediaScanner reports. Each row shows the folder's name
 * with its picture count, and its first picture as the thumbnail. Both the folder names and the
 * folder-to-pictures map come from the scanner in loadFolders. That happens at creation and again
 * whenever the opened grid reports a delete. A tap passes the row position as "index", so the grid
 * relies on the row order matching the scanner's bucket order.
 */
package com.ll.lib.appclean.filebrowser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.core.MediaScanner;
import com.app.core.TrackingInfo;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.ImmersiveActivity;
import com.ll.lib.appclean.databinding.FileManagementPicDirActivityLayoutBinding;
import com.ll.lib.appclean.databinding.FileManagementPicDirItemLayoutBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The picture folders (the scanner's buckets, camera and screenshots first), each with its first
 * picture and count; a folder opens its grid (FileImageActivity, by bucket index).
 */
public class FilePicDirActivity extends ImmersiveActivity {
    /**
     * Request code for the folder grid; onActivityResult only reacts to results carrying it.
     */
    private static final int REQUEST_FOLDER = 1;

    private FileManagementPicDirActivityLayoutBinding binding;
    /**
     * Holds the row order, filled straight from the scanner's bucket names and refilled in place
     * on each reload.
     */
    private final ArrayList<String> folders = new ArrayList<>();
    /**
     * Replaced wholesale by the scanner's map on each load; a name with no entry here shows as an
     * empty folder.
     */
    private HashMap<String, ArrayList<TrackingInfo>> folderMap = new HashMap<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public String getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row carries its binding in its tag, which is set just below on every
            // call, so reuse skips inflating.
            FileManagementPicDirItemLayoutBinding cell = convertView == null
                    ? FileManagementPicDirItemLayoutBinding.inflate(getLayoutInflater(), parent, false)
                    : (FileManagementPicDirItemLayoutBinding) convertView.getTag();
            cell.getRoot().setTag(cell);
            String folder = folders.get(position);
            ArrayList<TrackingInfo> images = folderMap.get(folder);
            // The count falls back to 0 when the map has no entry, and then the thumbnail is
            // cleared instead of reading images.get(0).
            int count = images == null ? 0 : images.size();
            cell.nameText.setText(getString(R.string.pic_dir_name, folder, count));
            if (count > 0) {
                cell.imageView.setImageURI(Uri.fromFile(new File(images.get(0).content)));
            } else {
                // Clearing matters for recycled rows, which would otherwise keep the previous
                // folder's picture.
                cell.imageView.setImageURI((Uri) null);
            }
            return cell.getRoot();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FileManagementPicDirActivityLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.getRoot().setTitle(R.string.category_picture_label);
        binding.titleBar.getRoot().setOnTitleClickListener(v -> finish());
        binding.titleBar.topDelete.setVisibility(View.GONE);
        binding.noData.noDataText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_image, 0, 0);
        binding.noData.noDataText.setText(R.string.pic_dir_empty);
        // The no-data view shows in place of the grid while the adapter is empty.
        binding.imageGrid.setEmptyView(binding.noData.getRoot());
        binding.imageGrid.setAdapter(adapter);
        binding.imageGrid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, FileImageActivity.class);
            intent.putExtra("index", position);
            startActivityForResult(intent, REQUEST_FOLDER);
        });
        loadFolders();
    }

    private void loadFolders() {
        MediaScanner scanner = MediaScanner.getInstance(this);
        // Cleared and refilled rather than replaced, because the adapter reads this same list
        // object.
        folders.clear();
        folders.addAll(scanner.getBucketNames());
        folderMap = scanner.getFolderMap();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a grid result flagged as a delete triggers a reload; returning without data changes
        // nothing.
        if (requestCode == REQUEST_FOLDER && data != null && data.getBooleanExtra("isDelete", false)) {
            loadFolders();
        }
    }
}
