/*
 * Shows the document list held by the media scanner singleton in a selectable list, and deletes
 * the chosen files in the background after a confirmation dialog and an all-files-access check.
 * Scanner notifications arrive through update() as Integer codes and are posted to
 * ActivityHandler, which calls loadFiles() to refill and re-sort the list. fileList and
 * selectedItems are the same collections handed to DocumentAdapter, so they are changed in place
 * and followed by UI refreshes. onDestroy nulls them, which is why later callbacks and the delete
 * task check them for null before use.
 */
package com.ll.lib.appclean.filebrowser;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import com.app.core.FileCategories;
import com.app.core.MediaScanner;
import com.app.core.DocumentSorter;
import com.app.core.BaseAsyncTask;
import com.app.core.LoadingDialogs;
import com.app.core.DocumentAdapter;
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

public class FileDocumentsActivity extends BaseLoadingActivity implements View.OnClickListener, DocumentObserver {

    private View noDataView;

    private ListView listView;

    private ImageView topDeleteView;
    private View bottomDeleteBar;
    private TextView bottomDeleteButton;
    private CheckBox selectAllCheckBox;
    private ImageView topLoadingView;

    private DocumentAdapter adapter;

    /**
     * The same instance is given to DocumentAdapter, so it is only cleared and refilled, never
     * reassigned; a new list would no longer be the one the adapter draws.
     */
    private ArrayList<TrackingInfo> fileList;
    /**
     * Keyed by TrackingInfo.content; the select-all state compares this map's size with fileList's
     * size, so it reads as all selected only when every row has a distinct content key and all are
     * in the map.
     */
    private Map<String, TrackingInfo> selectedItems;

    private TitleBar titleBar;
    /**
     * Decides what an empty list means in loadFiles: false keeps the loading view up, true shows
     * the no-data view.
     */
    private boolean loadComplete = false;
    private Dialog progressDialog;

    private Dialog confirmDialog;

    /**
     * Created during construction on the main thread, so its messages are handled there.
     */
    private Handler handler = new ActivityHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_management_base_other_file_layout);

        initViews();
        //加载文件数据
        loadFiles();
        //初始化点击事件
        setListeners();

        // Select mode is switched on right after the first load, so the screen opens ready to pick
        // files, with the delete button disabled until something is selected.
        if (adapter != null) {
            adapter.setSelectMode(true);
        }
        selectAllCheckBox.setChecked(false);
        selectAllCheckBox.setText("全选");
        selectAllCheckBox.setVisibility(View.VISIBLE);
        bottomDeleteBar.setVisibility(View.VISIBLE);
        bottomDeleteButton.setEnabled(false);
        topDeleteView.setVisibility(View.GONE);
    }

    private void initViews() {
        initLoadingViews();
        TextView titleView = findViewById(R.id.tv_file_type);
        titleView.setText(R.string.category_document);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.file_manager);
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title click first leaves select mode, which also clears the selection; only
                // a click outside select mode finishes the activity.
                if (adapter != null && adapter.isSelectMode()) {
                    setSelectMode(false);
                } else {
                    finish();
                }
            }
        });
        topDeleteView = findViewById(R.id.iv_top_delete);
        topLoadingView = findViewById(R.id.iv_top_loading);
        selectAllCheckBox = findViewById(R.id.cb_top_select_all);
        bottomDeleteBar = findViewById(R.id.bottom_delete);
        bottomDeleteButton = findViewById(R.id.btn_bottom_delete);
        listView = findViewById(R.id.lv_list);
        TextView tvNoData;
        noDataView = findViewById(R.id.no_data);
        tvNoData = noDataView.findViewById(R.id.tv_no_data);
        tvNoData.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_document, 0, 0);
        tvNoData.setText(R.string.document_dir_empty);

        fileList = new ArrayList<>();
        selectedItems = new HashMap<>();
        adapter = new DocumentAdapter(this, fileList, selectedItems);
        listView.setAdapter(adapter);

        // Paired with removeObserver in onDestroy; from here on scan progress reaches update().
        MediaScanner.getInstance(this.getApplicationContext()).addObserver(this);
    }

    private void initLoadingViews() {
        loadingLayout = findViewById(R.id.fl_loading);
        loadingProgress = findViewById(R.id.pb_loading);
        // Stays visible until loadFiles decides between list, no-data and loading states.
        showLoading();
    }

    //给控件添加点击事件
    private void setListeners() {
        findViewById(R.id.tv_file_management).setOnClickListener(this);
        topDeleteView.setOnClickListener(this);
        bottomDeleteButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);

        adapter.setOnSelectChangeListener(new DocumentAdapter.SelectListener() {
            @Override
            public void onSelectionChanged() {
                // The size check stops an empty list from counting as all selected: with 0 files
                // and 0 selected, 0 == 0 alone would tick the box.
                boolean selectAll = selectedItems.size() == fileList.size() && fileList.size() > 0;
                selectAllCheckBox.setChecked(selectAll);
                selectAllCheckBox.setText(selectAll ? "取消" : "全选");
                bottomDeleteButton.setEnabled(selectedItems.size() != 0);
                updateSelectionUi();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows open only while in select mode, and any Throwable from opening is
                // swallowed, so a file that cannot be opened simply does nothing.
                if (adapter.isSelectMode()) {
                    try {
                        DocumentUtils.openDocument(FileDocumentsActivity.this, fileList.get(position).content, fileList.get(position).url);
                    } catch (Throwable th) {
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_file_management) {
            finish();
        } else if (id == R.id.iv_top_delete) {
            setSelectMode(true);
        } else if (id == R.id.btn_bottom_delete) {
            showDeleteConfirm(selectedItems.size());
        } else if (id == R.id.cb_top_select_all) {
            // Toggles from the current state: with 3 files and 1 selected, all 3 are put into the
            // map (size 3); with all 3 selected, the map is cleared.
            boolean selectAll = selectedItems.size() == fileList.size() && fileList.size() > 0;
            if (!selectAll) {
                for (TrackingInfo info : fileList) {
                    selectedItems.put(info.content, info);
                }
                selectAllCheckBox.setChecked(true);
                selectAllCheckBox.setText("取消");
            } else {
                selectedItems.clear();
                selectAllCheckBox.setChecked(false);
                selectAllCheckBox.setText("全选");
            }
            // The map was changed directly rather than through the adapter, so the rows must be
            // redrawn to show the new check states.
            adapter.notifyDataSetChanged();
            bottomDeleteButton.setEnabled(selectedItems.size() != 0);
            updateSelectionUi();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // 273 is the request code used by showDeleteConfirm; on return only a toast is shown
            // when access is still missing, and the user must press delete again to reach the
            // dialog.
            if (requestCode == 273) {
                if (!Environment.isExternalStorageManager()) {
                    ToastUtil.show("请打开允许访问文件管理权限！");
                }
            }
        }
    }

    private void showDeleteConfirm(int selectedCont) {
        // On Android 11 or later, when the app also targets 11 or later and lacks all-files
        // access, the settings screen for this package opens instead and no dialog is shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R
                && getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.R
                && !Environment.isExternalStorageManager()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(getPackageName()).toString()));
            startActivityForResult(intent, 273);
            return;
        }
        // The count in the message is the selection size at click time; the positive button closes
        // the dialog before starting the background delete.
        confirmDialog = DialogBuilder.create(this, R.layout.dialog_filedelete, "提示", StringUtils.concat("确认要删除选中的", selectedCont, "项?"), getString(R.string.yes_zh), getString(R.string.no_zh), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.cancel();
                FileDocumentsActivity.this.deleteSelectedFiles();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.cancel();
            }
        });
        //设置Dialog可以被取消
        confirmDialog.setCancelable(true);
        //设置点击Dialog外部任意区域关闭Dialog
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    @Override
    public void onDestroy() {
        // The observer is removed before the collections are nulled; the later null checks in
        // loadFiles, the delete task and the handler path rely on these fields being null after
        // destruction.
        if (MediaScanner.getInstance(this.getApplicationContext()) != null) {
            MediaScanner.getInstance(this.getApplicationContext()).removeObserver(this);
        }
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }
        if (fileList != null) {
            fileList.clear();
            fileList = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        super.onDestroy();
    }

    /**
     * 加载文档
     */
    private void loadFiles() {
        if (isFinishing()) {
            return;
        }
        MediaScanner mediaScanner = MediaScanner.getInstance(this.getApplicationContext());
        // Captured before reading the documents, so a scan still running means an empty result is
        // treated as not yet loaded.
        loadComplete = !mediaScanner.isScanning();
        DocumentSorter.SortType sortType = DocumentSorter.SortType.date;
        // When getDocs returns null, fileList keeps its previous contents; otherwise it is
        // replaced and sorted locally by the date comparator.
        ArrayList<TrackingInfo> doc = mediaScanner.getDocs(sortType);
        if (doc != null && fileList != null) {
            fileList.clear();
            fileList.addAll(doc);
            DocumentSorter documentSorter = new DocumentSorter();
            Collections.sort(fileList, documentSorter.comparator(sortType));
        }
        hideLoading();
        // With rows to show, the list appears even while scanning continues, and the top spinner
        // marks that more may arrive.
        if (fileList != null && fileList.size() > 0) {
            topDeleteView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            hideLoading();
            if (!mediaScanner.isScanning()) {
                topLoadingView.clearAnimation();
                topLoadingView.setVisibility(View.GONE);
            } else {
                topLoadingView.setVisibility(View.VISIBLE);
                // The rotation starts only when none is attached, so repeated reloads during one
                // scan do not restart it.
                if (topLoadingView.getAnimation() == null) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.about_update_loading_rotate);
                    animation.setInterpolator(new LinearInterpolator());
                    topLoadingView.startAnimation(animation);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty list shows the no-data view only after the scan finished; during a scan the
            // loading view stays.
            if (loadComplete) {
                hideLoading();
                noDataView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                topLoadingView.setVisibility(View.GONE);
            } else {
                showLoading();
                noDataView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                topLoadingView.setVisibility(View.GONE);
            }
        }

        // Each reload resets the select-all box and delete button, then restores them from the
        // current selection when rows are still selected.
        selectAllCheckBox.setChecked(false);
        selectAllCheckBox.setText("全选");
        selectAllCheckBox.setVisibility(View.VISIBLE);
        bottomDeleteBar.setVisibility(View.VISIBLE);
        bottomDeleteButton.setEnabled(false);
        topDeleteView.setVisibility(View.GONE);
        // updateSelectionUi reads both collections without null checks, hence this guard; with a
        // non-empty selection it restores the checkbox, button and title that the lines above
        // reset.
        if (selectedItems != null && !selectedItems.isEmpty() && fileList != null) {
            updateSelectionUi();
        }
    }

    /**
     * 删除按钮状态设置
     */
    private void setSelectMode(boolean selectable) {
        // Switching mode in either direction drops the current selection.
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (adapter != null) {
            adapter.setSelectMode(selectable);
        }
        if (selectable) {
            topDeleteView.setVisibility(View.GONE);
            selectAllCheckBox.setVisibility(View.VISIBLE);
            bottomDeleteBar.setVisibility(View.VISIBLE);
            bottomDeleteButton.setEnabled(false);
            titleBar.setTitle("删除文档");
        } else {
            topDeleteView.setVisibility(View.GONE);
            selectAllCheckBox.setVisibility(View.GONE);
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setText("全选");
            bottomDeleteBar.setVisibility(View.VISIBLE);
            bottomDeleteButton.setEnabled(false);
            titleBar.setTitle("文件管理");
        }
    }

    /**
     * Callers must ensure the activity is not destroyed, since both collections are dereferenced
     * here. With 2 of 5 selected, the button is enabled, the box is unticked and the title shows
     * the count 2.
     */
    private void updateSelectionUi() {
        bottomDeleteButton.setEnabled(selectedItems.size() != 0);
        boolean selectAll = selectedItems.size() == fileList.size() && fileList.size() > 0;
        selectAllCheckBox.setText(selectAll ? "取消" : "全选");
        selectAllCheckBox.setChecked(selectAll);
        if (selectedItems.size() == 0) {
            titleBar.setTitle("删除文档");
        } else {
            titleBar.setTitle(StringUtils.newBuilder("已选中").append(selectedItems.size()).append("项").toString());
        }
    }

    @Override
    public void update(BaseManager scanner, Object data) {
        // Only the codes 1 and 2 are forwarded; anything else is ignored. Posting through the
        // handler makes the reload run on the main thread.
        if (data != null && data instanceof Integer) {
            int scanAction = (int) data;
            if (scanAction == 2) {
                handler.sendEmptyMessage(2);
            } else if (scanAction == 1) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    private void deleteSelectedFiles() {
        new BaseAsyncTask<Void, Void, Void>() {

            // Snapshots taken in onPreExecute so the background loop never touches the collections
            // shared with the adapter.
            private ArrayList<TrackingInfo> pendingFiles;
            private Map<String, TrackingInfo> pendingSelection;

            @Override
            public Void doInBackground(Void... params) {
                // pendingSelection stays null when onPreExecute found fileList already null, in
                // which case nothing is deleted.
                if (pendingSelection == null) {
                    return null;
                }
                ArrayList<TrackingInfo> success = new ArrayList<>();
                // Deleted entries are removed from the copy, so it ends as the files that remain;
                // a failed delete leaves its entry. Example: 5 files, 2 selected, 1 delete fails
                // leaves 4.
                for (Iterator<TrackingInfo> it = pendingFiles.iterator(); it.hasNext(); ) {
                    TrackingInfo file = it.next();
                    if (pendingSelection.containsKey(file.content)) {
                        if (DocumentUtils.deleteDocument(FileDocumentsActivity.this, file.priority, file.content, FileCategories.FileCategory.Doc)) {
                            success.add(file);
                            it.remove();
                        }
                    }
                }
                if (!success.isEmpty()) {
                    // The scanner is told only of files actually deleted, so failures stay in its
                    // list too.
                    MediaScanner.getInstance(FileDocumentsActivity.this.getApplicationContext()).removeDocs(success);
                }
                return null;
            }

            @Override
            public void onPreExecute() {
                if (progressDialog == null) {
                    progressDialog = LoadingDialogs.create(FileDocumentsActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
                // Copies are made on the main thread before the background work starts.
                if (fileList != null) {
                    pendingFiles = new ArrayList<>(fileList);
                    pendingSelection = new HashMap<>(selectedItems);
                }
            }

            @Override
            public void onPostExecute(Void aVoid) {
                // A null selectedItems means onDestroy already ran, so no views are touched.
                if (FileDocumentsActivity.this == null || FileDocumentsActivity.this.isFinishing() || selectedItems == null) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The no-data view appears only when nothing remains and the scan has finished.
                if ((pendingFiles == null || pendingFiles.size() == 0) && loadComplete) {
                    FileDocumentsActivity.this.noDataView.setVisibility(View.VISIBLE);
                }
                // The shared list is refilled in place with the survivors so the adapter keeps
                // pointing at it.
                if (null != fileList && null != pendingFiles) {
                    fileList.clear();
                    fileList.addAll(pendingFiles);
                }
                if (adapter != null) {
                    adapter.setSelectMode(true);
                }
                selectAllCheckBox.setVisibility(View.VISIBLE);
                selectAllCheckBox.setChecked(false);
                selectAllCheckBox.setText("全选");
                bottomDeleteBar.setVisibility(View.VISIBLE);
                bottomDeleteButton.setEnabled(false);
                topDeleteView.setVisibility(View.GONE);
                // The selection is cleared because deleted keys no longer match rows;
                // updateSelectionUi then disables the button and resets the title.
                selectedItems.clear();
                updateSelectionUi();
            }
        }.execute();
    }

    /**
     * Static with a weak reference, so queued messages do not hold the activity, and messages
     * arriving after it is collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<FileDocumentsActivity> activityRef;

        public ActivityHandler(FileDocumentsActivity activity) {
            activityRef = new WeakReference<FileDocumentsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FileDocumentsActivity activity = activityRef.get();
            if (activity != null) {
                // 2：扫描结束；1：扫描中
                if (msg.what == 2) {
                    // Scan finished: reload the complete list, then mark loading complete.
                    activity.loadFiles();
                    activity.topDeleteView.setEnabled(true);
                    activity.topDeleteView.setVisibility(View.GONE);
                    activity.loadComplete = true;
                } else if (msg.what == 1) {
                    // Scan in progress: reload whatever is found so far while the top delete icon
                    // is disabled.
                    activity.loadFiles();
                    activity.topDeleteView.setEnabled(false);
                    activity.topDeleteView.setVisibility(View.GONE);
                }
            }
        }

    }
}
