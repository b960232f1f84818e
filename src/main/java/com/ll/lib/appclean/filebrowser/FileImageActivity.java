/*
 * Shows the images of one media bucket in a grid and lets the user select and delete them.
 * initViews turns the "index" extra into a bucket name through MediaScanner's bucket list, and
 * loadImages then takes that bucket's list from the folder map; it must run after initViews
 * because it reads dirName and the grid views. The grid adapter shares the selectedItems map,
 * keyed by grid position, so the select-all box, long clicks and the adapter all edit one
 * selection. The bottom button may first send the user to the all-files-access settings screen,
 * then asks for confirmation, and deleteSelectedFiles removes the files on a background task and
 * prunes fileList by path. Any successful deletion marks the result intent with "isDelete" and the
 * bucket name for the caller.
 */
package com.ll.lib.appclean.filebrowser;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.ImmersiveActivity;
import com.ll.lib.appclean.view.TitleBar;
import com.app.core.ToastUtil;
import com.app.core.DocumentUtils;
import com.app.core.FileCategories;
import com.app.core.MediaScanner;
import com.app.core.BaseAsyncTask;
import com.app.core.LoadingDialogs;
import com.app.core.AppContext;
import com.app.core.DialogBuilder;
import com.app.core.ImageGridAdapter;
import com.app.core.TrackingInfo;
import com.app.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileImageActivity extends ImmersiveActivity implements
		View.OnClickListener {

	private TitleBar titleBar;
	private ImageView deleteIcon;
	private CheckBox selectAllBox;
	private View bottomDeleteLayout;

	private GridView gridView;
	private View emptyView;
	private ImageGridAdapter adapter;
	private ArrayList<TrackingInfo> fileList;

	private TextView bottomDeleteButton;
	/**
	 * Maps grid positions to items; the same instance is handed to ImageGridAdapter, so changes
	 * made here and in the adapter are seen by both. onDestroy clears it and sets it to null.
	 */
	private Map<Integer, TrackingInfo> selectedItems;
	private Dialog loadingDialog;
	private Dialog deleteDialog;
	/**
	 * Position of this bucket in MediaScanner's bucket names, read from the "index" extra and
	 * forwarded to the detail screen.
	 */
	private int index;
	private String dirName;
	
	private final static int REQUEST_IMAGE_DETAIL = 1;



	@Override
	@SuppressLint("MissingSuperCall")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the settings request is handled without result data.
		if (data == null && requestCode != 273) {
			return;
		}

		// A detail screen that reports a deletion only marks this screen's result and redraws the
		// grid; fileList itself is not changed here.
		if (requestCode == REQUEST_IMAGE_DETAIL) {
			boolean isDel = data.getBooleanExtra("isDelete", false);
			if (isDel) {
				setResult();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
		
		// Code 273 is the request showDeleteConfirm uses for the settings screen. If access is
		// still missing on return, only a toast is shown, and the pending deletion is not resumed.
		if(Build.VERSION.SDK_INT >= 30) {
			if (requestCode == 273) {
				if (!Environment.isExternalStorageManager()) {
					ToastUtil.show("请打开允许访问文件管理权限！");
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Reuses the launching intent, adds "isDelete" and the bucket name, and returns it with
	 * RESULT_CANCELED; repeated calls overwrite the same extras.
	 */
	private void setResult() {
		Intent intent = getIntent();
		intent.putExtra("isDelete", true);
		intent.putExtra("dirName", dirName);
		setResult(RESULT_CANCELED, intent);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.tv_file_management) {
			finish();
		} else if (vid == R.id.iv_top_delete) {
			setEditMode(true);
		} else if (vid == R.id.btn_bottom_delete) {

			showDeleteConfirm(selectedItems.size());
		} else if (vid == R.id.cb_top_select_all) {
			// select all
			if (selectAllBox.isChecked()) {
				// Adds positions 0 to size-1 and keeps existing entries. With 5 images and
				// positions 1 and 3 already selected, 3 entries are added and the map ends at 5.
				int size = fileList.size();
				for (int i = 0; i < size; ++i) {
					if (!selectedItems.containsKey(i)) {
						selectedItems.put(i, fileList.get(i));
					}
				}
			} else {
				// de-select all
				selectedItems.clear();
			}
			// Passes the last visible position and the item count so the adapter can redraw in
			// select mode.
			adapter.setSelectMode(true,gridView.getLastVisiblePosition(),gridView.getCount());
			adapter.notifyDataSetChanged();
			updateActionBar();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_management_image_activity_layout);
		initViews();
		loadImages();
		bindListeners();
	}
	

	@Override
	public void onDestroy() {
		if (selectedItems != null) {
			selectedItems.clear();
			selectedItems = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		titleBar = findViewById(R.id.title_bar);
		titleBar.setOnTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(adapter != null){
					if (adapter.isEditMode()) {
						setEditMode(false);
					} else {
						finish();
					} 
				}else{
					finish();
				} 
			}
		});

		deleteIcon = findViewById(R.id.iv_top_delete);
		deleteIcon.setVisibility(View.VISIBLE);
		selectAllBox = findViewById(R.id.cb_top_select_all);
		bottomDeleteLayout =  findViewById(R.id.bottom_delete);
		bottomDeleteButton = findViewById(R.id.btn_bottom_delete);
		gridView = findViewById(R.id.gv_image);
		emptyView = findViewById(R.id.no_data);
		TextView tv = emptyView.findViewById(R.id.tv_no_data);
		tv.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.file_type_image, 0, 0);
		tv.setText("没有任何图片");

		Intent intent = getIntent();
		index = intent.getIntExtra("index", 0);
		MediaScanner ms = MediaScanner.getInstance(AppContext.get());
		ArrayList<String> buckets = ms.getBucketNames();
		
		dirName = "图片";
		// The name is taken only when index is below the bucket count. With 3 buckets, index 3
		// keeps the default title.
		if(buckets != null && index < buckets.size()) {
			dirName = buckets.get(index);
		}
		titleBar.setTitle(dirName);
		((TextView) findViewById(R.id.tv_file_type)).setText(dirName);
	}

	/**
	 * The title shows either the delete prompt with the bucket name or the number of selected
	 * items. The select-all label follows the checkbox state.
	 */
	private void updateActionBar() {
		bottomDeleteButton.setEnabled(selectedItems.size() != 0);
		selectAllBox.setText(selectAllBox.isChecked() ? "取消" : "全选");
		if (selectedItems.size() == 0) {
			titleBar.setTitle(StringUtils.newBuilder("删除").append(dirName).toString());
		} else {
			titleBar.setTitle(StringUtils.newBuilder("已选中").append(selectedItems.size()).append("项").toString());
		}
	}

	/**
	 * deleteItems is used only for the message text. The set actually deleted is read from
	 * selectedItems when the user confirms.
	 */
	private void showDeleteConfirm(int deleteItems) {

		// On Android 11+ deleting needs all-files access, so ask for it first.
		if(Build.VERSION.SDK_INT >= 30) {
			// Both the device API level and the app's target SDK must be 30 or higher before
			// all-files access is requested.
			if (getApplicationInfo().targetSdkVersion >= 30) {
				if (!Environment.isExternalStorageManager()) {
					Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
					Uri uri = Uri.parse(StringUtils.newBuilder("package:").append(getPackageName()).toString());
					intent.setData(uri);
					startActivityForResult(intent, 273);
					return;
				}
			}
		}
		deleteDialog = DialogBuilder.create(
				FileImageActivity.this, R.layout.dialog_filedelete, "提示",
				StringUtils.concat("确认要删除选中的", deleteItems, "项?"), getString(R.string.yes_zh),
				getString(R.string.no_zh), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteDialog.cancel();
						deleteSelectedFiles();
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

	
	/**
	 * fileList stays null when the folder map is missing or has no entry for dirName. The adapter
	 * then receives null and the empty view shows. A non-empty list opens directly in edit mode.
	 */
	private void loadImages() {
		MediaScanner ms = MediaScanner.getInstance(AppContext.get());
			if (ms.getFolderMap() != null) {
				fileList = (ArrayList<TrackingInfo>) ms.getFolderMap().get(dirName);
			}
			// A fresh map is created before the adapter because the adapter keeps this reference.
			selectedItems = new HashMap<Integer, TrackingInfo>();
			adapter = new ImageGridAdapter(this, fileList, selectedItems);
			gridView.setAdapter(adapter);
			gridView.setEmptyView(emptyView);

		if (fileList != null && fileList.size() > 0) {
			adapter.notifyDataSetChanged();
			setEditMode(true);
		}else {
			setEditMode(false);
		}


	}

	/**
	 * The count only sets the button state; updateActionBar recomputes the title and button from
	 * selectedItems.
	 */
	public void updateSelectedCount(int count) {

		bottomDeleteButton.setEnabled(count > 0);
		updateActionBar();

	}

	private void deleteSelectedFiles() {
		BaseAsyncTask<TrackingInfo, Void, ArrayList<String>> delTask = new BaseAsyncTask<TrackingInfo, Void, ArrayList<String>>() {

			@Override
			public void onPreExecute() {
				if(loadingDialog == null){
					loadingDialog = LoadingDialogs.create(FileImageActivity.this);
					loadingDialog.setCancelable(false);
					loadingDialog.setCanceledOnTouchOutside(false);
				}
				loadingDialog.show();
			}

			@Override
			public ArrayList<String> doInBackground(TrackingInfo... params) {

				// Only paths whose deletion reports success are collected, so failed items remain
				// in fileList.
				ArrayList<String> delList = new ArrayList<String>();
				if (params != null) {
					for (TrackingInfo i : params) {
						if (i != null) {
							if (DocumentUtils.deleteDocument(
									FileImageActivity.this, i.priority, i.content,
									FileCategories.FileCategory.Picture)) {
								delList.add(i.content);
							}
						}
					}
				}
				return delList;
			}

			@Override
			public void onPostExecute(ArrayList<String> delList) {
				// By the time the task ends, the activity may be finishing or destroyed, with
				// selectedItems set to null; touching views or the map then would fail.
				if (FileImageActivity.this.isFinishing() || selectedItems == null) {
					return;
				}
				if(loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				if (delList != null && !delList.isEmpty()) {
					setResult();

					// Removes every entry whose path is in delList; entries with an empty path are
					// kept. Removal shifts the positions of later items.
					Iterator<TrackingInfo> itt =  fileList.iterator();
					while (itt.hasNext()) {
						TrackingInfo tif = itt.next();
					     if(!TextUtils.isEmpty(tif.content) && delList.contains(tif.content)) {
					    	 itt.remove();
					     }
					}
				}
				// The keys are grid positions that no longer match the shortened list, so the
				// selection must be cleared.
				selectedItems.clear();
				adapter.notifyDataSetChanged();
				updateSelectedCount(selectedItems.size());
			}
		};

		// The selected values are copied into an array when the task starts, so the background
		// work gets a fixed set of items.
		ArrayList<TrackingInfo> deleteItems = new ArrayList<TrackingInfo>(
				selectedItems.values());
		int size = deleteItems.size();
		TrackingInfo[] params = new TrackingInfo[size];
		deleteItems.toArray(params);
		delTask.execute(params);
	}

	/**
	 * Every mode switch clears the selection. Leaving edit mode hides the delete icon when
	 * fileList is empty or null.
	 */
	private void setEditMode(boolean isEdit) {

		if (selectedItems != null) {
			selectedItems.clear();
		}
		if (adapter != null) {
			adapter.setSelectMode(isEdit,gridView.getLastVisiblePosition(),gridView.getCount());
		}
		if (isEdit) {

			deleteIcon.setVisibility(View.GONE);
			selectAllBox.setVisibility(View.VISIBLE);
			bottomDeleteLayout.setVisibility(View.VISIBLE);
			bottomDeleteButton.setEnabled(false);
			titleBar.setTitle(StringUtils.newBuilder("删除").append(dirName).toString());
		} else {
			if (fileList != null) {
				deleteIcon.setVisibility(fileList.size() == 0 ? View.GONE
						: View.VISIBLE);
			} else {
				deleteIcon.setVisibility(View.GONE);
			}
			selectAllBox.setVisibility(View.GONE);
			selectAllBox.setChecked(false);
			selectAllBox.setText("全选");
			bottomDeleteLayout.setVisibility(View.GONE);
			titleBar.setTitle(dirName);
		}

	}

	private void bindListeners() {

		findViewById(R.id.tv_file_management).setOnClickListener(this);
		deleteIcon.setOnClickListener(this);
		bottomDeleteButton.setOnClickListener(this);
		selectAllBox.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				adapter.getItem(position);
				if(adapter.isEditMode()){

					Intent intent =new Intent(FileImageActivity.this, FileBigImageActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("index", index);
					startActivityForResult(intent, REQUEST_IMAGE_DETAIL);
				}else {
					Intent intent =new Intent(FileImageActivity.this, FileBigImageActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("index", index);
					startActivityForResult(intent, REQUEST_IMAGE_DETAIL);
				}

			}

		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// In edit mode the long press is reported as unconsumed and nothing is selected.
				if(adapter.isEditMode()){
					return false;
				}
				// Outside edit mode, a long press selects that item and shows the selection
				// controls. Select-all is checked only when every item is selected, for example 1
				// of 1.
				if (fileList != null && fileList.size() > 0) {
					selectedItems.put(position, fileList.get(position));
					selectAllBox.setChecked(selectedItems.size() == fileList.size());
				}
				deleteIcon.setVisibility(View.GONE);
				selectAllBox.setVisibility(View.VISIBLE);
				bottomDeleteLayout.setVisibility(View.VISIBLE);
				updateActionBar();
				adapter.setSelectMode(true,gridView.getLastVisiblePosition(),gridView.getCount());
				return true;
			}

		});
	}
}
