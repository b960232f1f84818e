/*
 * Lists the device's videos so the user can select some and delete them. onCreate builds the
 * views, then starts a background query through MediaScanner that fills videoList, sorted by date,
 * and shows the list or the empty view on the main thread. The adapter is built on the same
 * videoList and selectedItems instances, so any change to either needs notifyDataSetChanged. Row
 * checks come back through the adapter's callback, and refreshSelectionState keeps the select-all
 * box, the delete button and the title in step with the selection. Pressing delete may first send
 * the user to the all-files-access settings, then asks for confirmation, then deletes in the
 * background and drops the items whose deletion succeeded.
 */
package com.ll.lib.appclean.filebrowser;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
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
import com.app.core.DialogBuilder;
import com.app.core.VideoListAdapter;
import com.app.core.TrackingInfo;
import com.app.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 视频文件界面
 *
 */
public class FileVideoActivity extends BaseLoadingActivity  implements View.OnClickListener
{
    /** 自定义标题栏 */
    private TitleBar titleBar;
    /**
     * Built in initViews around videoList and selectedItems, so it draws rows and check states
     * straight from those two collections.
     */
    private VideoListAdapter adapter;
    private ListView listView;
    /** 文件大全目录为空的提示信息 */
    private View noDataView;
    private View bottomDeleteBar;
    private TextView bottomDeleteButton;
    private ImageView topDeleteButton;
    private CheckBox selectAllCheckBox;
    /** 记录列表选择的文件 */
    private Map<String, TrackingInfo> selectedItems;
    /**
     * Filled by loadVideos off the main thread, trimmed by deleteSelectedVideos, and cleared and
     * nulled in onDestroy.
     */
    private ArrayList<TrackingInfo> videoList;
    /**
     * Created on the first deletion and reused for later ones.
     */
    private Dialog progressDialog;
    /**
     * Rebuilt on each confirmation. Its button listeners cancel it through this field.
     */
    private Dialog deleteDialog;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_management_base_other_file_layout);
        // Must run before loadVideos and setListeners, which use the adapter, the list view and
        // the lists that it creates.
        initViews();
        loadVideos();
        setListeners();
        // The screen opens already in selection mode: the delete bar is visible but its button
        // stays disabled until something is selected, and the top delete icon is hidden.
        if(adapter!=null) {
            adapter.setSelectionMode(true);
        }
        selectAllCheckBox.setChecked(false);
        selectAllCheckBox.setText("全选");
        selectAllCheckBox.setVisibility(View.VISIBLE);
        bottomDeleteBar.setVisibility(View.VISIBLE);
        bottomDeleteButton.setEnabled(false);
        topDeleteButton.setVisibility(View.GONE);
    }

    /**
     * loadingLayout and loadingProgress are not declared here, so they are inherited from
     * BaseLoadingActivity. They must be assigned before showLoading uses them.
     */
    private void initLoadingViews()
    {
        loadingLayout = findViewById(R.id.fl_loading);
        loadingProgress = findViewById(R.id.pb_loading);
        showLoading();
    }

    private void initViews()
    {
        initLoadingViews();
        TextView fileTypeText = (TextView)findViewById(R.id.tv_file_type);
        fileTypeText.setText(R.string.category_video);
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        // While in selection mode, a title click only leaves that mode. Otherwise it closes the
        // screen. Because onCreate turns selection mode on, the first click only exits the mode.
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(adapter!=null&&adapter.isSelectionMode()){
                    switchSelectMode(false);
                } else {
                    finish();
                }
            }});
        titleBar.setTitle(R.string.file_manager);
        topDeleteButton = (ImageView)findViewById(R.id.iv_top_delete);
        selectAllCheckBox = (CheckBox)findViewById(R.id.cb_top_select_all);
        bottomDeleteBar = findViewById(R.id.bottom_delete);
        bottomDeleteButton = (TextView)findViewById(R.id.btn_bottom_delete);
        listView = (ListView)findViewById(R.id.lv_list);
        noDataView = findViewById(R.id.no_data);
        TextView textView = (TextView)noDataView.findViewById(R.id.tv_no_data);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_video, 0, 0);
        textView.setText(R.string.video_dir_empty);
        // Created before the adapter so that the adapter shares these exact instances.
        videoList = new ArrayList<TrackingInfo>();
        selectedItems = new HashMap<String, TrackingInfo>();
        adapter = new VideoListAdapter(FileVideoActivity.this, videoList, selectedItems);
        listView.setAdapter(adapter);
    }

    private void loadVideos()
    {
        // The list view is hidden in onPreExecute before the background append. The adapter is
        // told about the new data only in onPostExecute, on the main thread.
        new BaseAsyncTask<Void, Void, Void>()
        {
            @Override public Void doInBackground(Void... params) {
                ArrayList<TrackingInfo> videos = MediaScanner.getInstance(getApplicationContext()).
                    queryVideos(getApplicationContext(), DocumentSorter.SortType.date);
                // videoList may already be null if onDestroy ran while the query was in progress.
                if(videos!=null&&null!=videoList)
                    videoList.addAll(videos);
                return null;
            }
            @Override public void onPreExecute() {
                showLoading();
                noDataView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
            @Override public void onPostExecute(Void result) {
                // Skips all view updates once the activity is finishing.
                if( null==FileVideoActivity.this || FileVideoActivity.this.isFinishing())
                    return;
                hideLoading();
                if(null!=videoList && videoList.size()>0) {
                    topDeleteButton.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    if(null!=adapter) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    switchSelectMode(false);
                }
                selectAllCheckBox.setChecked(false);
                selectAllCheckBox.setText("全选");
                selectAllCheckBox.setVisibility(View.VISIBLE);
                bottomDeleteBar.setVisibility(View.VISIBLE);
                bottomDeleteButton.setEnabled(false);
                topDeleteButton.setVisibility(View.GONE);
            }
        }.execute();
    }

    private void setListeners()
    {
        findViewById(R.id.tv_file_management).setOnClickListener(this);
        topDeleteButton.setOnClickListener(this);
        bottomDeleteButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        // Runs after a row's check changes. It counts as all checked only when the list is
        // non-empty, for example 3 of 3 selected; 0 of 0 never counts.
        adapter.setOnCheckedChangedListener(new VideoListAdapter.OnCheckedChangedListener() {
            @Override public void onCheckedChanged() {
                boolean allChecked = selectedItems.size() == videoList.size() && videoList.size() > 0;
                selectAllCheckBox.setChecked(allChecked);
                selectAllCheckBox.setText(allChecked ? "取消" : "全选");
                refreshSelectionState();
            }});
    }

    @Override public void onClick(View v)
    {
        int id = v.getId();
        if(R.id.tv_file_management == id) {
            finish();
        } else if(R.id.iv_top_delete == id) {
            switchSelectMode(true);
        } else if(R.id.btn_bottom_delete == id) {
            // Passes the current selection count to the confirmation text. On newer Android this
            // may open the settings page instead.
            showDeleteConfirm(selectedItems.size());
        } else if(R.id.cb_top_select_all == id) {
            // Toggles select-all. If not every item is selected, all items are put into the map
            // (re-putting an already selected key changes nothing), so 2 of 5 becomes 5 of 5. If
            // every item is selected, the map is cleared.
            boolean allChecked = selectedItems.size() == videoList.size() && videoList.size() > 0;
            if(!allChecked) {
                for(TrackingInfo ti : videoList) {
                    selectedItems.put(ti.content, ti);
                }
                selectAllCheckBox.setChecked(true);
                selectAllCheckBox.setText("取消");
            } else {
                selectedItems.clear();
                selectAllCheckBox.setChecked(false);
                selectAllCheckBox.setText("全选");
            }
            // Redraws the rows so their checkboxes match the map.
            adapter.notifyDataSetChanged();
            bottomDeleteButton.setEnabled(selectedItems.size() != 0);
            refreshSelectionState();
        }
    }


    /**
     * Only selected items whose file delete succeeds are removed from the list, so failed
     * deletions stay visible. The files are deleted from a copy in the background; the shown list
     * loses them on the main thread, where the list view reads it.
     */
    private void deleteSelectedVideos() {
        new BaseAsyncTask<Void, Void, List<TrackingInfo>>() {

            @Override
            public List<TrackingInfo> doInBackground(Void... arg0) {
                List<TrackingInfo> deletedFavoriteApps = new ArrayList<TrackingInfo>();
                ArrayList<TrackingInfo> infos = new ArrayList<TrackingInfo>(videoList);
                for(Iterator<TrackingInfo> it=infos.iterator(); it.hasNext();){
                    TrackingInfo info = it.next();
                    // selectedItems is read here on the background thread. Items are matched by
                    // their content key.
                    if(selectedItems.containsKey(info.content)) {
                        // Only a true return from deleteFile puts the item in the result, so
                        // failed items stay in the list.
                        if(DocumentUtils.deleteFile(FileVideoActivity.this, info.priority, info.content, FileCategories.FileCategory.Video)) {
                            deletedFavoriteApps.add(info);
                        }
                    }
                }
                return deletedFavoriteApps;
            }
            @Override
            public void onPreExecute() {
                // Not cancelable, so the user cannot dismiss it while files are being deleted.
                if (null == progressDialog) {
                    progressDialog = LoadingDialogs.create(FileVideoActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
            }
            @Override
            public void onPostExecute(List<TrackingInfo> result) {
                if(null==FileVideoActivity.this||FileVideoActivity.this.isFinishing()||null==videoList){
                    return;
                }
                // removeAll compares with equals. The result holds the same instances as
                // videoList, because the copy kept the references, so identity equality is enough.
                videoList.removeAll(result);
                if(null!=adapter) {
                    adapter.notifyDataSetChanged();
                }
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The empty view is shown only when the scanner is not running a scan.
                if(videoList != null&&videoList.size()==0) {
                    if(!MediaScanner.getInstance(getApplicationContext()).isScanning()){
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
                // After a deletion the screen stays in selection mode with an empty selection.
                // refreshSelectionState then resets the title and the buttons.
                if(adapter!=null) {
                    adapter.setSelectionMode(true);
                }
                selectAllCheckBox.setVisibility(View.VISIBLE);
                selectAllCheckBox.setChecked(false);
                selectAllCheckBox.setText("全选");
                bottomDeleteBar.setVisibility(View.VISIBLE);
                bottomDeleteButton.setEnabled(false);
                topDeleteButton.setVisibility(View.GONE);
                selectedItems.clear();
                refreshSelectionState();
            }
        }.execute();
    }

    private void showDeleteConfirm(int selectedCount)
    {
        // Runs only when both the device and the app target Android 11 (R) or later. Without
        // all-files access, it opens the system page for this package and returns without showing
        // the dialog, so the user must press delete again. onActivityResult checks the same
        // request code.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R){
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse(StringUtils.newBuilder("package:").append(getPackageName()).toString());
                intent.setData(uri);
                startActivityForResult(intent, 0x111);
                return;
            }
        }
        // The yes button cancels the dialog and starts the deletion. The no button only cancels
        // it.
        deleteDialog = DialogBuilder.create(this, R.layout.dialog_filedelete, "提示",
                StringUtils.concat("确认要删除选中的", selectedCount, "项?"),
                getString(R.string.yes_zh),
                getString(R.string.no_zh),
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        deleteDialog.cancel();
                        deleteSelectedVideos();
                    }
                },
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        deleteDialog.cancel();
                    }
                });
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    /**
     * Derives the delete button's enabled state, the select-all label and the title from the
     * current counts. For example, 4 of 10 selected gives the "已选中4项" title with the box
     * unchecked.
     */
    private void refreshSelectionState() {
        bottomDeleteButton.setEnabled(selectedItems.size() != 0);

        boolean allChecked = selectedItems.size() == videoList.size() && videoList.size() > 0;
        selectAllCheckBox.setText(allChecked ? "取消" : "全选");
        selectAllCheckBox.setChecked(allChecked);
        if(selectedItems.size() == 0) {
            titleBar.setTitle("删除视频");
        } else {
            titleBar.setTitle(StringUtils.newBuilder("已选中").append(selectedItems.size()).append("项").toString());
        }
    }

    /**
     * Always clears the selection first. Both modes keep the delete bar visible with its button
     * disabled. Only true shows the select-all box; false hides it and sets the title back to the
     * file manager title.
     */
    private void switchSelectMode(boolean switchSelect) {
        if(selectedItems != null){
            selectedItems.clear();
        }
        if(adapter != null){
            adapter.setSelectionMode(switchSelect);
        }
        if(switchSelect){
            topDeleteButton.setVisibility(View.GONE);
            selectAllCheckBox.setVisibility(View.VISIBLE);
            bottomDeleteBar.setVisibility(View.VISIBLE);
            bottomDeleteButton.setEnabled(false);
            titleBar.setTitle("删除视频");
        } else {
            if(null != videoList) {
                topDeleteButton.setVisibility(View.GONE);
            }
            selectAllCheckBox.setVisibility(View.GONE);
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setText("全选");
            bottomDeleteBar.setVisibility(View.VISIBLE);
            bottomDeleteButton.setEnabled(false);
            titleBar.setTitle("文件管理");
        }
    }

    /**
     * Only reports missing access with a toast. It does not restart the deletion.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ){
            if (requestCode == 0x111) {
                boolean flag = Environment.isExternalStorageManager();
                if (!flag) {
                    ToastUtil.show("请打开允许访问文件管理权限！");
                }
            }
        }
    }

    /**
     * Clears and nulls the shared collections. A background task that finishes later sees null or
     * a finishing activity and skips its work.
     */
    @Override public void onDestroy()
    {
        if(null!=selectedItems){
            selectedItems.clear();
            selectedItems = null;
        }
        if(null!=videoList){
            videoList.clear();
            videoList = null;
        }
        if(null!=adapter) {
            adapter = null;
        }
        super.onDestroy();
    }
}
