/*
 * Lists the archive files reported by the shared MediaScanner, lets the user select rows and
 * deletes the selected files on a background task. initViews builds the list and an adapter over
 * the fileList and selectedItems collections, and registers the activity as a scanner observer.
 * loadFiles copies and date-sorts the scanner's zips, then chooses whether the list, the empty
 * view or the loading indicator is visible. Scan start and finish notifications arrive through
 * update and are posted to ActivityHandler, which reloads the list and toggles whether deletion is
 * allowed. Selection mode gates the delete bar; performDelete removes the files, drops them from
 * both lists and leaves selection mode.
 */
package com.ll.lib.appclean.filebrowser;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.view.TitleBar;
import com.app.core.ToastUtil;
import com.app.core.DocumentUtils;
import com.app.core.ActivityStates;
import com.app.core.FileCategories;
import com.app.core.MediaScanner;
import com.app.core.DocumentSorter;
import com.app.core.BaseAsyncTask;
import com.app.core.LoadingDialogs;
import com.app.core.DocumentListAdapter;
import com.app.core.DialogBuilder;
import com.app.core.TrackingInfo;
import com.app.core.StringUtils;
import com.app.core.BaseManager;
import com.app.core.DocumentObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FilePackageActivity extends BaseLoadingActivity implements View.OnClickListener, DocumentObserver {

    /**
     * Rows shown by the adapter. The adapter receives this same instance, so it is changed in
     * place with clear and addAll and never reassigned.
     */
    private ArrayList<TrackingInfo> fileList;
    /**
     * Selected rows keyed by their position in fileList, shared with the adapter. A key is only
     * valid while fileList keeps its order and size, so every change of selection mode clears the
     * map.
     */
    private Map<Integer, TrackingInfo> selectedItems;
    private DocumentListAdapter adapter;
    private ListView fileListView;
    private View noDataView;

    private TitleBar titleBar;
    private ImageView topDeleteView;
    private CheckBox selectAllBox;
    private ImageView loadingIcon;
    private View bottomDeleteBar;
    private TextView deleteButton;

    private Dialog loadingDialog;
    private Dialog deleteDialog;

    /**
     * Recomputed by each loadFiles as "the scanner is not scanning", and set true by a
     * scan-finished message; it gates long-press selection and the empty view after a delete.
     */
    private boolean deletable = false;

    /**
     * The handler is created with the activity, so it uses the looper of the thread constructing
     * it, which is the main thread for an activity.
     */
    private Handler uiHandler = new ActivityHandler(this);

    /**
     * Fills fields inherited from BaseLoadingActivity, then shows the overlay so something is
     * visible until loadFiles picks a state.
     */
    private void findLoadingViews() {
        this.loadingLayout = findViewById(R.id.fl_loading);
        this.loadingProgress = findViewById(R.id.pb_loading);
        showLoading();
    }

    @SuppressLint("UseSparseArrays")
    private void initViews() {
        findLoadingViews();
        ((TextView) findViewById(R.id.tv_file_type)).setText(R.string.category_zip);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Behaves like onBackPressed: the first press leaves selection mode, a later one finishes.
        titleBar.setOnTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.isSelectionMode()) {
                    setSelectMode(false);
                } else {
                    finish();
                }
            }
        });
        titleBar.setTitle(R.string.file_manager);
        topDeleteView = (ImageView) findViewById(R.id.iv_top_delete);
        loadingIcon = (ImageView) findViewById(R.id.iv_top_loading);
        selectAllBox = (CheckBox) findViewById(R.id.cb_top_select_all);
        bottomDeleteBar = findViewById(R.id.bottom_delete);
        deleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
        fileListView = (ListView) findViewById(R.id.lv_list);
        noDataView = findViewById(R.id.no_data);
        TextView noDataTextView = (TextView) noDataView.findViewById(R.id.tv_no_data);
        noDataTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_package, 0, 0);
        noDataTextView.setText(R.string.zip_dir_empty);
        fileList = new ArrayList<TrackingInfo>();
        selectedItems = new HashMap<Integer, TrackingInfo>();
        // The adapter holds the two collections themselves, so mutating them and calling
        // notifyDataSetChanged is enough to refresh rows.
        adapter = new DocumentListAdapter(FilePackageActivity.this, fileList, selectedItems);
        fileListView.setAdapter(adapter);
        // From here on, update can be called; onDestroy removes the observer again.
        MediaScanner.getInstance(getApplicationContext()).addObserver(FilePackageActivity.this);
    }

    private void bindListeners() {
        findViewById(R.id.tv_file_management).setOnClickListener(this);
        topDeleteView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);

        // Keeps select-all checked exactly when every row is selected, e.g. 3 of 3 selected checks
        // it, 2 of 3 unchecks it.
        adapter.setSelectionListener(new DocumentListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                selectAllBox.setChecked(selectedItems.size() == fileList.size());
                updateTitleAndButtons();
            }
        });
        fileListView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // A long press does nothing while already selecting or while a scan forbids
                // deletion; returning false leaves the press unconsumed.
                if (adapter.isSelectionMode()) {
                    return false;
                }
                if (!deletable) {
                    return false;
                }
                // Unlike setSelectMode(true), this path does not clear the map; it seeds the
                // pressed row before turning selection on, so with a single row select-all is
                // checked at once.
                selectedItems.put(position, fileList.get(position));
                selectAllBox.setChecked(selectedItems.size() == fileList.size());
                topDeleteView.setVisibility(View.GONE);
                selectAllBox.setVisibility(View.VISIBLE);
                bottomDeleteBar.setVisibility(View.VISIBLE);
                updateTitleAndButtons();
                adapter.setSelectionMode(true);

                return true;
            }
        });
    }

    /**
     * Both directions clear the selection first, so positions from an earlier list never carry
     * over. Leaving hides the top delete icon when the list is empty and resets the select-all
     * box's checked state and label.
     */
    private void setSelectMode(boolean isSelectMode) {
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (adapter != null) {
            adapter.setSelectionMode(isSelectMode);
        }
        if (isSelectMode) {
            topDeleteView.setVisibility(View.GONE);
            selectAllBox.setVisibility(View.VISIBLE);
            bottomDeleteBar.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(false);
            titleBar.setTitle("删除压缩包");
        } else {
            topDeleteView.setVisibility(fileList.size() == 0 ? View.GONE : View.VISIBLE);
            selectAllBox.setVisibility(View.GONE);
            selectAllBox.setChecked(false);
            selectAllBox.setText("全选");
            bottomDeleteBar.setVisibility(View.GONE);
            titleBar.setTitle("文件管理");
        }
    }

    /**
     * Delete is enabled only with at least one selection, and the title shows the count, e.g. 4
     * selected puts 4 in the title. The box label is read from its checked state, so callers set
     * that state before calling.
     */
    private void updateTitleAndButtons() {
        deleteButton.setEnabled(selectedItems.size() != 0);
        selectAllBox.setText(selectAllBox.isChecked() ? "取消" : "全选");
        if (selectedItems.size() == 0) {
            titleBar.setTitle("删除压缩包");
        } else {
            titleBar.setTitle(StringUtils.newBuilder("已选中").append(selectedItems.size()).append("项").toString());
        }
    }

    private void loadFiles() {
        // Handler messages can arrive after the activity is gone, so a destroyed activity does no
        // view work.
        if (ActivityStates.isDestroyed(this)) {
            return;
        }
        MediaScanner mediaScanner = MediaScanner.getInstance(getApplicationContext());
        deletable = !mediaScanner.isScanning();
        DocumentSorter.SortType sortType = DocumentSorter.SortType.date;
        ArrayList<TrackingInfo> tps = mediaScanner.getZips(sortType);
        // A null result from the scanner leaves the previous rows in place.
        if (tps != null && fileList != null) {
            fileList.clear();
            fileList.addAll(tps);
            DocumentSorter documentSorter = new DocumentSorter();
            Collections.sort(fileList, documentSorter.getComparator(sortType));
        }
        hideLoading();
        // Empty while scanning keeps the loading overlay and hides both list and empty view; empty
        // and not scanning shows the empty view and leaves selection mode; otherwise the list is
        // shown.
        if (fileList == null || fileList.size() <= 0) {
            if (fileList != null && fileList.size() == 0 && mediaScanner.isScanning()) {
                showLoading();
                noDataView.setVisibility(View.GONE);
                fileListView.setVisibility(View.GONE);
                loadingIcon.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                fileListView.setVisibility(View.GONE);
                hideLoading();
                loadingIcon.setVisibility(View.GONE);
                setSelectMode(false);
            }
        } else {
            // The icon is only made visible here, never hidden; ActivityHandler sets its final
            // visibility after reloading.
            if (deletable && !adapter.isSelectionMode()) {
                topDeleteView.setVisibility(View.VISIBLE);
            }
            fileListView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            hideLoading();
            if (!mediaScanner.isScanning()) {
                loadingIcon.clearAnimation();
                loadingIcon.setVisibility(View.GONE);
            } else {
                loadingIcon.setVisibility(View.VISIBLE);
                // Starting the rotation only when none is attached stops repeated reloads during a
                // scan from restarting it.
                if (loadingIcon.getAnimation() == null) {
                    Animation ani = AnimationUtils.loadAnimation(this, R.anim.about_update_loading_rotate);
                    ani.setInterpolator(new LinearInterpolator());
                    loadingIcon.startAnimation(ani);
                }
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    /**
     * deletedItems is filled in doInBackground and read in onPostExecute, so only files whose
     * delete reported success leave the lists.
     */
    private void performDelete() {
        final ArrayList<TrackingInfo> deletedItems = new ArrayList<TrackingInfo>();
        new BaseAsyncTask<Void, Void, Void>() {

            @Override
            public void onPreExecute() {
                // Created once and reused; it cannot be dismissed by the user, so no further input
                // reaches the list while files are deleted.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialogs.create(FilePackageActivity.this);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                loadingDialog.show();
            }

            @Override
            public Void doInBackground(Void... args) {
                Iterator<Map.Entry<Integer, TrackingInfo>> iterator = selectedItems.entrySet().iterator();
                while (iterator.hasNext()) {
                    if (fileList == null) {
                        return null;
                    }
                    Map.Entry<Integer, TrackingInfo> entry = iterator.next();
                    TrackingInfo tp = entry.getValue();
                    if (tp != null) {
                        // Each entry is deleted as a Zip-category file using its priority and
                        // content fields as passed.
                        boolean result = DocumentUtils.deleteFile(FilePackageActivity.this, tp.priority, tp.content,
                                FileCategories.FileCategory.Zip);
                        if (result) {
                            deletedItems.add(tp);
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Each deleted item is also removed from the scanner's cached zip list, matched by
                // equals, so a later loadFiles does not bring it back.
                for (TrackingInfo tp : deletedItems) {
                    fileList.remove(tp);
                    MediaScanner mediaScanner = MediaScanner.getInstance(FilePackageActivity.this.getApplicationContext());
                    DocumentSorter.SortType sortType = DocumentSorter.SortType.date;
                    if (mediaScanner.getZips(sortType) != null) {
                        mediaScanner.getZips(sortType).remove(tp);
                    }
                }
                // The destroyed check comes after pruning, so the scanner cache is updated even
                // when the views are gone.
                if (ActivityStates.isDestroyed(FilePackageActivity.this)) {
                    return;
                }
                adapter.notifyDataSetChanged();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (fileList.size() == 0 && deletable) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                // Leaving selection mode clears positions that no longer match the shortened list.
                setSelectMode(false);
            }

        }.execute();
    }

    /**
     * On Android 11 or later, with a target SDK of at least 30 and no all-files access, this opens
     * the settings page for this package under request code 273 and returns without a dialog, so
     * the user must press delete again after granting. num is the count shown in the message.
     */
    private void showDeleteConfirm(final int num) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(getPackageName()).toString()));
                startActivityForResult(intent, 273);
                return;
            }
        }
        // The confirm button closes the dialog and then starts deletion; the other button only
        // closes it.
        deleteDialog = DialogBuilder.create(FilePackageActivity.this,
                R.layout.dialog_filedelete, "提示",
                StringUtils.concat("确认要删除选中的", num, "项?"),
                getString(R.string.yes_zh), getString(R.string.no_zh), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.cancel();
                        performDelete();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.cancel();
                    }
                });
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returning result only re-checks the permission and shows a toast if it is still
        // missing; no delete is resumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && requestCode == 273) {
            if (!Environment.isExternalStorageManager()) {
                ToastUtil.showToast("请打开允许访问文件管理权限！");
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_file_management) {
            FilePackageActivity.this.finish();
        } else if (id == R.id.iv_top_delete) {
            setSelectMode(true);
        } else if (id == R.id.btn_bottom_delete) {
            showDeleteConfirm(selectedItems.size());
        } else if (id == R.id.cb_top_select_all) {
            // By the time onClick runs the box has already toggled. Checked adds each position 0
            // to size-1 not yet present, e.g. 5 rows with 2 selected adds the other 3; unchecked
            // clears all.
            if (selectAllBox.isChecked()) {
                int totalCount = fileList.size();
                for (int i = 0; i < totalCount; i++) {
                    if (!selectedItems.containsKey(i)) {
                        selectedItems.put(i, fileList.get(i));
                    }
                }
            } else {
                selectedItems.clear();
            }
            adapter.notifyDataSetChanged();
            updateTitleAndButtons();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before loadFiles and bindListeners, since both use the views and
        // collections it creates.
        setContentView(R.layout.file_management_base_other_file_layout);
        initViews();
        loadFiles();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops further scanner notifications from posting to this activity; the
        // adapter is released after its collections are emptied.
        if (MediaScanner.getInstance(getApplicationContext()) != null) {
            MediaScanner.getInstance(getApplicationContext()).removeObserver(this);
        }
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (fileList != null) {
            fileList.clear();
        }
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves selection mode first instead of closing the screen.
        if (adapter.isSelectionMode()) {
            setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void update(BaseManager observable, Object info) {
        // Scan state changes (1 = started, 2 = finished) are handled on the UI thread
        if (info != null && info instanceof Integer) {
            // A null info, a non-Integer info or any other Integer value is ignored.
            Integer resultInteger = (Integer) info;
            if (resultInteger.intValue() == 2) {
                uiHandler.sendEmptyMessage(2);
            } else if (resultInteger.intValue() == 1) {
                uiHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Static, with only a weak reference, so queued messages do not keep a finished activity
     * alive; a message arriving after it is collected is dropped.
     */
    public static class ActivityHandler extends Handler {

        public WeakReference<FilePackageActivity> activityRef;

        public ActivityHandler(FilePackageActivity activity) {
            activityRef = new WeakReference<FilePackageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FilePackageActivity activity = activityRef.get();
            if (activity != null) {
                // A finished scan reloads the list, then shows the delete icon if there are rows
                // outside selection mode, enables it and allows deletion.
                if (msg.what == 2) {
                    activity.loadFiles();
                    activity.topDeleteView.setVisibility(activity.fileList.size() == 0 || activity.adapter.isSelectionMode() ? View.GONE : View.VISIBLE);
                    activity.topDeleteView.setEnabled(true);
                    activity.deletable = true;
                } else if (msg.what == 1) {
                    // On scan start the reload shows whatever zips are known so far with the
                    // spinning icon, and loadFiles sets deletable from the scanner state; the top
                    // delete icon is hidden and disabled until the finish message.
                    activity.loadFiles();
                    activity.topDeleteView.setVisibility(View.GONE);
                    activity.topDeleteView.setEnabled(false);
                }
            }
        }

    }

}
