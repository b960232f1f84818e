/*
 * Shows the device's video files in a list and lets the user select some and take them out of it.
 * onCreate binds the views, starts loadVideos and then wires the listeners. loadVideos fills
 * dataList, and selectedItems maps list positions to the chosen items. A long press or the top
 * delete button enters selection mode, and the bottom button asks for confirmation.
 * deleteSelectedVideos then drops the selected entries that match the video category from dataList
 * and leaves selection mode. setSelectionMode and updateSelectionUi keep the title, the select-all
 * box and the delete buttons in step with the selection.
 */
package com.pelvitec.lib.appclean.filebrowser;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.r8.AsyncLoadTask;
import com.r8.BaseFileActivity;
import com.r8.DialogBuilder;
import com.r8.DialogFactory;
import com.r8.FileItem;
import com.r8.FileManager;
import com.r8.FileTypeChecker;
import com.r8.MediaType;
import com.r8.SortOrder;
import com.r8.VideoListAdapter;
import com.pelvitec.lib.appclean.R;
import com.pelvitec.lib.appclean.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 展示手机视频列表
 */
public class FileVideoActivity extends BaseFileActivity implements OnClickListener {

	private VideoListAdapter adapter;
	private ArrayList<FileItem> dataList;
	private ListView listView;

	//删除按钮
	private ImageView topDeleteButton;
	private TextView bottomDeleteButton;
	private CheckBox selectAllBox;
	/**
	 * Selected rows keyed by list position; putting the same position twice keeps one entry. Every
	 * setSelectionMode call clears it, including the one after a removal, so positions that no
	 * longer match the shifted rows are dropped.
	 */
	private Map<Integer, FileItem> selectedItems;

	//删除提示对话框
	private Dialog deleteDialog;
	private View bottomDeleteView;
	private View noDataView;
	private Dialog loadingDialog;
	private TitleBar titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_management_base_other_file_layout);
		initViews();
		loadVideos();
		initListener();
	}

	@Override
	public void onDestroy() {
		// 释放引用资源
		if (selectedItems != null) {
			selectedItems.clear();
			selectedItems = null;
		}
		if (dataList != null) {
			dataList.clear();
			dataList = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first leaves selection mode and closes the screen only when nothing is being
		// selected.
		if (adapter.isSelectionMode()) {
			setSelectionMode(false);
		} else {
			super.onBackPressed();
		}
	}

	private void initViews() {
		this.initLoadingViews();
		//设置文件类型标题
		TextView tvTypeTitle = (TextView) findViewById(R.id.tv_file_type);
		tvTypeTitle.setText(R.string.category_video);
		titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		titleBar.setOnTitleClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The title follows the same rule as back.
				if (adapter != null && adapter.isSelectionMode()) {
					setSelectionMode(false);
				} else {
					FileVideoActivity.this.finish();
				}
			}
		});
		titleBar.setTitle(R.string.file_manager);
		topDeleteButton = (ImageView) findViewById(R.id.iv_top_delete);
		selectAllBox = (CheckBox) findViewById(R.id.cb_top_select_all);
		bottomDeleteView = findViewById(R.id.bottom_delete);
		bottomDeleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
		//ListView进行控件初始化
		listView = (ListView) findViewById(R.id.lv_list);
		noDataView = findViewById(R.id.no_data);
		TextView noDataHint = (TextView) noDataView.findViewById(R.id.tv_no_data);
		noDataHint.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_video, 0, 0);
		noDataHint.setText(R.string.video_dir_empty);
		//初始化ListView
		dataList = new ArrayList<FileItem>();
		selectedItems = new HashMap<Integer, FileItem>();
		adapter = new VideoListAdapter(this, dataList, selectedItems);
		listView.setAdapter(adapter);
	}

	private void initListener() {
		findViewById(R.id.tv_file_management).setOnClickListener(this);
		topDeleteButton.setOnClickListener(this);
		bottomDeleteButton.setOnClickListener(this);
		selectAllBox.setOnClickListener(this);
		adapter.setOnListChangeListener(new VideoListAdapter.ListChangeListener() {
			@Override
			public void onChanged() {
				// The box shows whether every row is selected, e.g. 3 of 3 checks it and 2 of 3
				// unchecks it.
				selectAllBox.setChecked(selectedItems.size() == dataList.size());
				updateSelectionUi();
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press only starts selection mode; inside it the event is not consumed.
				// The pressed row is preselected, so setSelectionMode(true) is not used here
				// because it would clear the map, and the views are switched one by one instead.
				if (!adapter.isSelectionMode()) {
					selectedItems.put(position, dataList.get(position));
					selectAllBox.setChecked(selectedItems.size() == dataList.size());
					topDeleteButton.setVisibility(View.GONE);
					selectAllBox.setVisibility(View.VISIBLE);
					bottomDeleteView.setVisibility(View.VISIBLE);
					// With one of five rows selected, this enables the bottom delete button and
					// sets the title to 已选中1项.
					updateSelectionUi();
					adapter.setSelectionMode(true);
					return true;
				}
				return false;
			}
		});
	}

	private void loadVideos() {
		new AsyncLoadTask<Void, Void, Void>() {
			@Override
			public void onStart() {
				// The list and the empty hint stay hidden until onResult decides which one to
				// show.
				showLoading();
				noDataView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}

			@Override
			public Void doLoad(Void... params) {
				ArrayList<FileItem> files =
						FileManager.getInstance(getApplicationContext()).getFiles(getApplicationContext(), SortOrder.SortField.date);
				// dataList is null once onDestroy has run, so files that arrive after that are
				// dropped.
				if (files != null && dataList != null) {
					dataList.addAll(files);
				}
				return null;
			}

			@Override
			public void onResult(Void result) {
				// Nothing is updated once the screen is finishing.
				if (FileVideoActivity.this == null || FileVideoActivity.this.isFinishing()) return;
				dismissLoading();
				if (dataList != null && dataList.size() > 0) {
					topDeleteButton.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					// With no videos the empty hint shows, and setSelectionMode(false) also hides
					// the top delete button because the list size is 0.
					listView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					setSelectionMode(false);
				}
			}
		}.execute();
	}

	/**
	 * Every switch, on or off, starts from an empty selection.
	 */
	private void setSelectionMode(boolean open) {
		if (selectedItems != null) {
			selectedItems.clear();
		}
		if (adapter != null) {
			adapter.setSelectionMode(open);
		}
		if (open) {
			topDeleteButton.setVisibility(View.GONE);
			selectAllBox.setVisibility(View.VISIBLE);
			bottomDeleteView.setVisibility(View.VISIBLE);
			// The button stays disabled until the first row is picked; updateSelectionUi then
			// enables it.
			bottomDeleteButton.setEnabled(false);
			titleBar.setTitle("删除视频");
		} else {
			if (dataList != null) {
				// The top delete button is offered only when there is something to delete.
				topDeleteButton.setVisibility(dataList.size() == 0 ? View.GONE : View.VISIBLE);
			}
			selectAllBox.setVisibility(View.GONE);
			selectAllBox.setChecked(false);
			selectAllBox.setText("全选");
			bottomDeleteView.setVisibility(View.GONE);
			titleBar.setTitle("文件管理");
		}
	}

	private void showDeleteConfirm(int count) {
		// count appears only in the message, e.g. 3 gives 确认要删除选中的3项?. The yes button closes the
		// dialog before deleteSelectedVideos runs.
		deleteDialog =
				DialogBuilder.createConfirmDialog(this, R.layout.dialog_filedelete, "提示", "确认要删除选中的" + count + "项?",
						getString(R.string.yes_zh), getString(R.string.no_zh), new OnClickListener() {
							public void onClick(View v) {
								deleteDialog.cancel();
								deleteSelectedVideos();
							}
						}, new OnClickListener() {
							public void onClick(View v) {
								deleteDialog.cancel();
							}
						});
		deleteDialog.setCancelable(true);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.show();
	}

	private void deleteSelectedVideos() {
		new AsyncLoadTask<Void, Void, List<FileItem>>() {
			@Override
			public void onStart() {
				// The loading dialog is built once and reused; back or an outside touch cannot
				// dismiss it while the removal runs.
				if (loadingDialog == null) {
					loadingDialog = DialogFactory.createLoadingDialog(FileVideoActivity.this);
					loadingDialog.setCancelable(false);
					loadingDialog.setCanceledOnTouchOutside(false);
				}
				loadingDialog.show();
			}

			@Override
			public List<FileItem> doLoad(Void... params) {
				List<FileItem> tobeDeleteFileList = new ArrayList<FileItem>();
				// Only selected entries that are non-null and whose path and name match the video
				// category are collected; the rest stay in dataList.
				for (Entry<Integer, FileItem> entry : selectedItems.entrySet()) {
					FileItem item = entry.getValue();
					if (item != null) {
						if (FileTypeChecker.matchesCategory(FileVideoActivity.this, item.path, item.fileName,
								MediaType.MediaCategory.Video)) {
							tobeDeleteFileList.add(item);
						}
					}
				}
				return tobeDeleteFileList;
			}

			@Override
			public void onResult(List<FileItem> tobeDeleteFileList) {
				if (FileVideoActivity.this == null || FileVideoActivity.this.isFinishing())
					return;
				if (tobeDeleteFileList != null && adapter != null && dataList != null) {
					for (FileItem item : tobeDeleteFileList) {
						// Items are removed by object, not by position, so the indexes shifting
						// during the loop cannot hit the wrong row.
						dataList.remove(item);
						adapter.notifyDataSetChanged();
					}
				}

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// The empty hint appears only when nothing is left and the FileManager scan is not
				// running.
				if (dataList != null && dataList.size() == 0 && !FileManager.getInstance(getApplicationContext())
						.isScanning()) {
					noDataView.setVisibility(View.VISIBLE);
				}
				// Leaving selection mode clears selectedItems, whose positions no longer match the
				// shortened list.
				setSelectionMode(false);
			}
		}.execute();
	}

	private void updateSelectionUi() {
		// Runs after each selection change. The delete button is enabled only with at least one
		// row selected, and the box text switches between 全选 and 取消. The title shows the count: 2
		// selected gives 已选中2项, and 0 gives 删除视频.
		bottomDeleteButton.setEnabled(selectedItems.size() != 0);
		selectAllBox.setText(selectAllBox.isChecked() ? "取消" : "全选");
		if (selectedItems.size() == 0) {
			titleBar.setTitle("删除视频");
		} else {
			titleBar.setTitle("已选中" + selectedItems.size() + "项");
		}
	}

	private void initLoadingViews() {
		// loadingLayout and loadingProgress are inherited fields. showLoading keeps the spinner up
		// from the start until onResult in loadVideos dismisses it.
		loadingLayout = findViewById(R.id.fl_loading);
		loadingProgress = findViewById(R.id.pb_loading);
		showLoading();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_file_management) {
			finish();
		} else if (id == R.id.iv_top_delete) {
			setSelectionMode(true);
		} else if (id == R.id.btn_bottom_delete) {
			showDeleteConfirm(selectedItems.size());
		} else if (id == R.id.cb_top_select_all) {
			// The checkbox has already toggled when this click arrives. Checked adds every
			// position from 0 to size-1 and keeps the entries already there; unchecked clears them
			// all.
			if (selectAllBox.isChecked()) {
				int count = dataList.size();
				for (int i = 0; i < count; i++) {
					if (!selectedItems.containsKey(i)) {
						selectedItems.put(i, dataList.get(i));
					}
				}
			} else {
				selectedItems.clear();
			}
			adapter.notifyDataSetChanged();
			updateSelectionUi();
		}
	}

}
