/*
 * Lists the document files held by the shared FileManager, sorted by date, and lets the user open
 * one or select several and delete them. The activity registers as an observer of the manager.
 * Scan events 1 and 2 arrive through update and are posted to a Handler that holds the activity
 * weakly. Both events reload the list, and event 2 also turns on the top delete icon. Selection is
 * kept in a map from list position to item, and the adapter shares that map. A confirmed delete
 * runs in an async task that rebuilds the list and leaves select mode; onCreate must run initViews
 * before loadFileList and initListener because both use what it creates.
 */
package com.pelvitec.lib.appclean.filebrowser;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.r8.AsyncLoadTask;
import com.r8.BaseFileActivity;
import com.r8.DialogBuilder;
import com.r8.DialogFactory;
import com.r8.FileItem;
import com.r8.FileListAdapter;
import com.r8.FileManager;
import com.r8.FileTypeChecker;
import com.r8.MediaType;
import com.r8.Observable;
import com.r8.Observer;
import com.r8.SortOrder;
import com.pelvitec.lib.appclean.R;
import com.pelvitec.lib.appclean.view.TitleBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileDocumentsActivity extends BaseFileActivity implements View.OnClickListener, Observer {
    /**
     * Shown only when the list is empty and no scan is running, or after a delete leaves nothing
     * while deletion is allowed.
     */
    private View emptyView;

    private FileListAdapter adapter;
    private ListView listView;
    /**
     * True when the last reload found no scan running, or after scan event 2. A long press can
     * start selection only while this is true.
     */
    private boolean deleteVisible = false;
    private ArrayList<FileItem> fileList;
    /**
     * Keyed by row position in fileList, not by file. The same map instance is given to the
     * adapter, so the adapter and this class see each other's changes.
     */
    private Map<Integer, FileItem> selectedItems;

    private TitleBar titleBar;
    private TextView bottomDeleteButton;
    private ImageView deleteButton;
    private View bottomDeleteBar;
    private CheckBox selectAllBox;
    private ImageView loadingIcon;

    private Dialog confirmDialog;
    private Dialog loadingDialog;
    /**
     * Created during field initialization, so its messages are handled on the looper of the thread
     * that constructs the activity.
     */
    private Handler handler = new ActivityHandler(this);

    /**
     * Static, with only a weak reference to the activity, so queued messages do not keep a
     * destroyed activity reachable; messages are dropped once the reference is cleared.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<FileDocumentsActivity> activityRef;

        public ActivityHandler(FileDocumentsActivity activity) {
            activityRef = new WeakReference<FileDocumentsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final FileDocumentsActivity activity = activityRef.get();
            if (activity != null) {
                // Event 2 reloads the list and forces the delete icon on and selection allowed.
                // Event 1 reloads the list and hides the delete icon, leaving deleteVisible as
                // loadFileList computed it.
                if (msg.what == 2) {
                    activity.loadFileList();
                    activity.deleteButton.setEnabled(true);
                    activity.deleteButton.setVisibility(View.VISIBLE);
                    activity.deleteVisible = true;
                } else if (msg.what == 1) {
                    activity.loadFileList();
                    activity.deleteButton.setEnabled(false);
                    activity.deleteButton.setVisibility(View.GONE);
                }
            }
        }
    }

    // ***实现Observer接口，处理扫描事件，用来更新列表项
    @Override
    public void update(Observable observable, Object data) {
        // Only Integer payloads equal to 1 or 2 are forwarded; any other data is ignored.
        if (data != null && data instanceof Integer) {
            if (((Integer) data) == 1) {
                handler.sendEmptyMessage(1);
            } else if (((Integer) data) == 2) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    // ***初始化按钮事件
    private void initListener() {
        findViewById(R.id.tv_file_management).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        bottomDeleteButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        // Called when the adapter reports a row toggle. The select-all box is checked exactly when
        // every row is selected: with 3 files, 3 selected checks it and 2 selected clears it.
        adapter.setDataChangeListener(new FileListAdapter.DataChangeListener() {
            @Override
            public void onDataChanged() {
                selectAllBox.setChecked(selectedItems.size() == fileList.size());
                updateSelectionUi();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Taps open a file only outside select mode. Any Throwable raised while opening
                // becomes a toast rather than a crash.
                if (!adapter.isSelectMode()) {
                    try {
                        FileTypeChecker.openFile(FileDocumentsActivity.this,
                                fileList.get(position).fileName,
                                fileList.get(position).filePath);
                    } catch (Throwable e) {
                        Toast.makeText(FileDocumentsActivity.this, "无法打开此文件", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Returning false leaves the long press unconsumed when already selecting or while
                // deletion is not allowed.
                if (adapter.isSelectMode() || !deleteVisible) {
                    return false;
                }
                // Unlike setSelectMode(true), which clears the selection, this path keeps the
                // pressed row selected and sets the views itself. With a one-file list, the box
                // starts checked.
                selectedItems.put(position, fileList.get(position));
                selectAllBox.setChecked(selectedItems.size() == fileList.size());
                deleteButton.setVisibility(View.GONE);
                selectAllBox.setVisibility(View.VISIBLE);
                bottomDeleteBar.setVisibility(View.VISIBLE);
                updateSelectionUi();
                adapter.setSelectMode(true);
                return true;
            }
        });
    }

    private void initLoadingViews() {
        // loadingFrame, loadingProgress and showLoadingState come from the base class.
        this.loadingFrame = findViewById(R.id.fl_loading);
        this.loadingProgress = findViewById(R.id.pb_loading);
        showLoadingState();
    }

    private void initViews() {
        initLoadingViews();
        final TextView typeName = (TextView) findViewById(R.id.tv_file_type);
        typeName.setText(R.string.category_document);
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        this.titleBar.setTitle(R.string.file_manager);
        this.titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title acts like back: it leaves select mode if active, otherwise closes. The
                // null check covers an adapter not yet created or already released in onDestroy.
                if (adapter == null || !adapter.isSelectMode()) {
                    finish();
                } else {
                    setSelectMode(false);
                }
            }
        });
        this.deleteButton = (ImageView) findViewById(R.id.iv_top_delete);
        this.loadingIcon = (ImageView) findViewById(R.id.iv_top_loading);
        this.selectAllBox = (CheckBox) findViewById(R.id.cb_top_select_all);
        this.bottomDeleteBar = findViewById(R.id.bottom_delete);
        this.bottomDeleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
        this.listView = (ListView) findViewById(R.id.lv_list);
        this.emptyView = findViewById(R.id.no_data);
        final TextView emptyTextView = (TextView) emptyView.findViewById(R.id.tv_no_data);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_document, 0, 0);
        emptyTextView.setText(R.string.document_dir_empty);
        // Both collections are created once and handed to the adapter. Later reloads clear and
        // refill them in place, so the adapter keeps seeing the same objects.
        fileList = new ArrayList<FileItem>();
        selectedItems = new HashMap<Integer, FileItem>();
        adapter = new FileListAdapter(this, fileList, selectedItems);
        listView.setAdapter(adapter);
        // Paired with removeObserver in onDestroy.
        FileManager.getInstance(getApplicationContext()).addObserver(this);
    }

    /**
     * selectedCount only fills the message text. On confirm, the deletion works from selectedItems
     * as it stands then.
     */
    private void showDeleteConfirm(final int selectedCount) {
        confirmDialog = DialogBuilder.create(FileDocumentsActivity.this,
                R.layout.dialog_filedelete, "提示",
                "确认要删除选中的" + selectedCount + "项?",
                getString(R.string.yes_zh), getString(R.string.no_zh),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.cancel();
                        deleteSelectedFiles();// ***确认删除
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.cancel();
                    }
                });
        // Back or an outside tap just closes the dialog, with no deletion.
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    /**
     * Copies the manager's date-sorted files into fileList and resorts them. It then picks one of
     * three states: rows present, empty while a scan runs (loading view), or empty with no scan
     * (empty view and select mode left).
     */
    private void loadFileList() {
        if (isFinishing())
            return;
        final FileManager fileManager = FileManager.getInstance(getApplicationContext());
        // Recomputed on each reload, so a finished scan re-enables long-press selection.
        deleteVisible = !fileManager.isScanning();
        SortOrder.SortField sortField = SortOrder.SortField.date;// ***排序类型
        ArrayList<FileItem> result = fileManager.getFiles(sortField);
        // A null result keeps the previous rows. The rows are copied into fileList's own ArrayList
        // instead of adopting the manager's list.
        if(result != null && fileList != null){
            fileList.clear();
            fileList.addAll(result);
            Collections.sort(fileList, new SortOrder().getComparator(sortField));
        }
        refreshSortHeader();
        if (fileList != null && fileList.size() > 0) {
            if (deleteVisible) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            refreshSortHeader();
            if (!fileManager.isScanning()) {
                loadingIcon.clearAnimation();
                loadingIcon.setVisibility(View.GONE);
            } else {
                loadingIcon.setVisibility(View.VISIBLE);
                // The rotation starts only when no animation is attached, so repeated reloads
                // during one scan do not restart it.
                if (loadingIcon.getAnimation() == null) {
                    final Animation animation = AnimationUtils.loadAnimation(this, R.anim.about_update_loading_rotate);
                    animation.setInterpolator(new LinearInterpolator());
                    loadingIcon.startAnimation(animation);
                }
            }
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        } else if (fileList != null && fileList.size() == 0 && fileManager.isScanning()) {
            showLoadingState();            
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            loadingIcon.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            refreshSortHeader();
            loadingIcon.setVisibility(View.GONE);
            setSelectMode(false);
        }
    }

    private void updateSelectionUi() {
        // The bottom delete button is enabled only while something is selected. The title shows
        // the count; for example, 2 selected gives "已选中2项".
        bottomDeleteButton.setEnabled(selectedItems.size() != 0);
        selectAllBox.setText(selectAllBox.isChecked() ? "取消" : "全选");
        titleBar.setTitle(selectedItems.size() == 0 ? "删除文档" : "已选中" + selectedItems.size() + "项");
    }

    private void setSelectMode(boolean selectMode) {
        // The selection is cleared on every call. Entering select mode therefore starts with
        // nothing chosen, and leaving it discards the choices.
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (adapter != null) {
            adapter.setSelectMode(selectMode);
        }
        if (selectMode) {
            deleteButton.setVisibility(View.GONE);
            selectAllBox.setVisibility(View.VISIBLE);
            bottomDeleteBar.setVisibility(View.VISIBLE);
            bottomDeleteButton.setEnabled(false);
            titleBar.setTitle("删除文档");
        } else {
            // On exit, the delete icon is hidden only when the list is known to be empty; a null
            // list still shows it.
            deleteButton.setVisibility((fileList != null && fileList.size() == 0) ? View.GONE : View.VISIBLE);
            selectAllBox.setVisibility(View.GONE);
            selectAllBox.setChecked(false);
            selectAllBox.setText("全选");
            bottomDeleteBar.setVisibility(View.GONE);
            titleBar.setTitle("文件管理");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_management_base_other_file_layout);
        initViews();
        loadFileList();
        initListener();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the manager from calling update on this instance. The collections
        // are then emptied and the adapter is released.
        if(FileManager.getInstance(getApplicationContext()) != null){
            FileManager.getInstance(getApplicationContext()).removeObserver(this);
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

    @Override
    public void onBackPressed() {
        // Back first leaves select mode and only closes the screen from normal mode.
        if (!adapter.isSelectMode()) {
            super.onBackPressed();
        } else {
            setSelectMode(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_file_management) {//***返回
            finish();
        } else if (id == R.id.iv_top_delete) {//***开启多选模式
            setSelectMode(true);
        } else if (id == R.id.btn_bottom_delete) {//***批量删除
            showDeleteConfirm(selectedItems.size());
        } else if (id == R.id.cb_top_select_all) {//***全选
            // The click has already toggled the box. Checked adds every position not yet selected:
            // with 5 files and rows 1 and 3 chosen, it adds 0, 2 and 4. Unchecked clears all.
            if (selectAllBox.isChecked()) {
                int length = fileList.size();
                for (int index = 0; index < length; index++) {
                    if (!selectedItems.containsKey(index)) {
                        selectedItems.put(index, fileList.get(index));
                    }
                }
            } else {
                selectedItems.clear();
            }
            adapter.notifyDataSetChanged();
            updateSelectionUi();
        }
    }

    /**
     * onPreExecute shows a progress dialog that cannot be cancelled and snapshots fileList into
     * pendingList. doInBackground drops each selected item the Doc deletability check accepts,
     * both from pendingList and from the manager's date list. onPostExecute dismisses the dialog,
     * replaces fileList's contents with pendingList and leaves select mode.
     */
    private void deleteSelectedFiles() {
        new AsyncLoadTask<Void, Void, Void>(){
            private ArrayList<FileItem> pendingList;
            @Override
            public void onPostExecute(Void result) {
                Activity activity = FileDocumentsActivity.this;
                // A finishing activity skips all view updates, including dismissing the dialog.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The empty view appears when nothing remains, but only while deletion is allowed.
                if ((pendingList == null || pendingList.size() == 0) && deleteVisible) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // fileList is refilled in place so the adapter's list reflects the removals.
                // setSelectMode(false) then clears the now outdated position keys.
                if(fileList != null && pendingList != null){
                    fileList.clear();
                    fileList.addAll(pendingList);
                }
                setSelectMode(false);
            }
            
            @Override
            public void onPreExecute() {
                if (loadingDialog == null) {
                    loadingDialog = DialogFactory.createProgressDialog(FileDocumentsActivity.this);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                loadingDialog.show();
                if(fileList != null){
                    pendingList = new ArrayList<FileItem>(fileList);
                }
            }
            
            @Override
            public Void doInBackground(Void... params) {
                if(selectedItems == null){
                    return null;
                }
                for (Iterator<Map.Entry<Integer, FileItem>> iterator = selectedItems.entrySet().iterator(); iterator.hasNext();) {
                    // pendingList is null when fileList was null before the task started, and then
                    // nothing is removed.
                    if (pendingList == null || !iterator.hasNext()) {
                        break;
                    }
                    Map.Entry<Integer, FileItem> entry = iterator.next();
                    if(entry == null || entry.getValue() == null){
                        continue;
                    }
                    // Items the check rejects stay in both lists and remain visible after the
                    // task.
                    if (FileTypeChecker.isDeletable(FileDocumentsActivity.this, entry.getValue().directory, entry.getValue().fileName, MediaType.MediaCategory.Doc)) {
                        if(entry.getValue() != null){
                            pendingList.remove(entry.getValue());
                            // The manager's list is removed from only when the manager returns
                            // one; otherwise only pendingList changes.
                            if(FileManager.getInstance(getApplicationContext()).getFiles(SortOrder.SortField.date) != null){
                                FileManager.getInstance(getApplicationContext()).getFiles(SortOrder.SortField.date).remove(entry.getValue());
                            }
                        }
                    }
                }
                return null;
            }
        }.execute();
    }
}
