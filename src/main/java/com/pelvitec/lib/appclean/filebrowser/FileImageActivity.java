/*
 * Shows the images of one directory from FileManager in a grid. A tap opens the full-size viewer,
 * and a long tap or the top delete icon starts an edit mode for selecting and removing items.
 * Selection lives in checkedItems, keyed by grid position, and the adapter receives the same map.
 * The edit-mode flag lives in the adapter, and setEditMode clears the selection whenever the mode
 * changes. Removal results are reported to the caller through the launching intent.
 */
package com.pelvitec.lib.appclean.filebrowser;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.r8.AppContext;
import com.r8.AsyncLoadTask;
import com.r8.BaseActivity;
import com.r8.DialogBuilder;
import com.r8.DialogFactory;
import com.r8.FileItem;
import com.r8.FileManager;
import com.r8.FileTypeChecker;
import com.r8.ImageAdapter;
import com.r8.MediaType;
import com.pelvitec.lib.appclean.R;
import com.pelvitec.lib.appclean.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The activity is itself the click listener for the back text, delete icon, bottom delete button
 * and select-all box, and onClick dispatches on view id.
 */
public class FileImageActivity extends BaseActivity implements OnClickListener {

	/**
	 * Lets onActivityResult recognise replies from FileBigImageActivity.
	 */
	private static final int REQUEST_CODE = 1;

	private ArrayList<FileItem> dataList;

	private String dirName;
	/**
	 * Keys are grid positions, so comparing its size with dataList's size tells whether everything
	 * is selected.
	 */
	private Map<Integer, FileItem> checkedItems;
	private Dialog loadingDialog;
	private Dialog deleteDialog;
	private ImageAdapter imageAdapter;

	/** 控件 */
	private GridView imageGrid;
	private View noDataView;
	private TitleBar titleBar;
	private ImageView topDeleteImage;
	private CheckBox selectAllCheckBox;
	private View bottomDeleteLayout;
	private TextView bottomDeleteButton;
	/**
	 * Read from the launching intent and passed on unchanged to the full-size viewer.
	 */
	private int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_management_image_activity_layout);
		// Order matters: loadData looks up dataList by the dirName that initViews sets and binds
		// to imageGrid, which initViews also finds.
		initViews();
		loadData();
		initListener();
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		// 标题的监听
		titleBar.setOnTitleClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (null != imageAdapter && imageAdapter.isEditMode()) {
					setEditMode(false);
				} else {
					finish();
				}
			}
		});
		topDeleteImage = (ImageView) findViewById(R.id.iv_top_delete);
		topDeleteImage.setVisibility(View.VISIBLE);
		selectAllCheckBox = (CheckBox) findViewById(R.id.cb_top_select_all);
		bottomDeleteLayout = findViewById(R.id.bottom_delete);
		bottomDeleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
		imageGrid = (GridView) findViewById(R.id.gv_image);
		noDataView = findViewById(R.id.no_data);

		TextView noDataTextView = (TextView) noDataView
				.findViewById(R.id.tv_no_data);
		noDataTextView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.file_type_image, 0, 0);
		noDataTextView.setText("没有任何图片");

		index = getIntent().getIntExtra("index", 0);

		ArrayList<String> titles = FileManager.getInstance(AppContext.getContext())
				.getDirList();
		dirName = "图片";
		// An out-of-range index keeps the default name, e.g. index 3 with only 2 titles leaves
		// "图片".
		if (titles != null && index < titles.size()) {
			dirName = titles.get(index);
		}
		titleBar.setTitle(dirName);

		TextView textView = (TextView) findViewById(R.id.tv_file_type);
		textView.setText(dirName);
	}

	private void loadData() {
		FileManager fileManager = FileManager.getInstance(AppContext
				.getContext());
		// The manager is refreshed before its directory map is read.
		fileManager.refresh(true);
		if (fileManager.getDirMap() != null) {
			// If the map has no entry for dirName, dataList stays null and the grid shows the
			// empty view.
			dataList = (ArrayList<FileItem>) fileManager.getDirMap().get(
					dirName);
		}
		checkedItems = new HashMap<Integer, FileItem>();
		imageAdapter = new ImageAdapter(FileImageActivity.this, dataList,
				checkedItems);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setEmptyView(noDataView);

		if (null != dataList && dataList.size() > 0) {
			imageAdapter.notifyDataSetChanged();
		} else {
			// With no data this leaves edit mode and hides the top delete icon.
			setEditMode(false);
		}
	}

	private void initListener() {
		findViewById(R.id.tv_file_management).setOnClickListener(this);
		topDeleteImage.setOnClickListener(this);
		bottomDeleteButton.setOnClickListener(this);
		selectAllCheckBox.setOnClickListener(this);

		imageGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FileItem fileItem = imageAdapter.getItem(position);
				if (imageAdapter.isEditMode()) { // 编辑状态
					CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.cb_checked);
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						// Unchecking removes by position key, matching how the item was added.
						checkedItems.remove(position);
					} else {
						checkBox.setChecked(true);
						checkedItems.put(position, fileItem);
					}

					// For example, with 5 images and all 5 positions checked the select-all box
					// becomes checked.
					selectAllCheckBox.setChecked(
							checkedItems.size() == dataList.size() ? true
									: false);
					refreshSelectionState();
				} else {
					// Outside edit mode the position and directory index go to the viewer, whose
					// reply arrives in onActivityResult.
					Intent intent = new Intent(FileImageActivity.this,
							FileBigImageActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("index", index);
					startActivityForResult(intent, REQUEST_CODE);
				}
			}
		});

		imageGrid.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pressed item is preselected. The adapter is switched directly instead of
				// through setEditMode, which would clear that selection. refreshSelectionState
				// then enables the delete button because one item is checked.
				if (!imageAdapter.isEditMode()) {
					if (dataList != null && dataList.size() > 0) {
						checkedItems.put(position, dataList.get(position));
						selectAllCheckBox.setChecked(checkedItems.size() == dataList
								.size() ? true : false);
					}

					topDeleteImage.setVisibility(View.GONE);
					selectAllCheckBox.setVisibility(View.VISIBLE);
					bottomDeleteLayout.setVisibility(View.VISIBLE);
					refreshSelectionState();
					imageAdapter.setEditMode(true,
							imageGrid.getLastVisiblePosition(),
							imageGrid.getCount());
					return true;
				} else {
					return false;
				}
			}
		});
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reply with no intent is ignored, and the super call is skipped, as the annotation
		// allows.
		if (null == data) {
			return;
		}
		if (requestCode == REQUEST_CODE) {
			// Only a reported deletion is forwarded to this activity's caller and triggers a grid
			// refresh.
			boolean b = data.getBooleanExtra("isDelete", false);
			if (b) {
				setResult();
				if (imageAdapter != null) {
					imageAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Reuses the launching intent, adding isDelete and dirName so the caller knows which directory
	 * changed, and returns result code 0.
	 */
	private void setResult() {
		Intent localIntent = getIntent();
		localIntent.putExtra("isDelete", true);
		localIntent.putExtra("dirName", dirName);
		setResult(0, localIntent);
	}

	@Override
	public void onBackPressed() {
		// The first back press leaves edit mode, and only a later one closes the screen.
		if (imageAdapter.isEditMode()) {
			setEditMode(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		if (null != checkedItems) {
			checkedItems.clear();
			checkedItems = null;
		}
		super.onDestroy();
	}

	private void deleteSelectedFiles() {
		// The checked items are copied into an array when execute is called. The loading dialog is
		// created once, then reused and shown before each run.
		new AsyncLoadTask<FileItem, Void, ArrayList<String>>() {

			@Override
			public void onPreExecute() {
				if (null == loadingDialog) {
					loadingDialog = DialogFactory
							.createLoadingDialog(FileImageActivity.this);
					loadingDialog.setCancelable(false);
					loadingDialog.setCanceledOnTouchOutside(false);
				}
				loadingDialog.show();
			}

			@Override
			public ArrayList<String> doInBackground(FileItem... paramArray) {
				ArrayList<String> deleteFileNames = new ArrayList<String>();
				if (paramArray != null) {
					for (FileItem fileItem : paramArray) {
						if (fileItem != null) {
							// Only items for which FileTypeChecker.matches reports a picture have
							// their names collected.
							if (FileTypeChecker.matches(
									FileImageActivity.this, fileItem.dirPath,
									fileItem.fileName,
									MediaType.MediaCategory.Picture)) {
								deleteFileNames.add(fileItem.fileName);
							}
						}
					}
				}
				return deleteFileNames;
			}

			@Override
			public void onPostExecute(ArrayList<String> deleteFileNames) {
				// UI updates are skipped once the activity is finishing.
				if (isFinishing()) {
					return;
				}

				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				// Matching is by file name, so every dataList entry whose name is in the returned
				// list is removed.
				if (null != deleteFileNames && !deleteFileNames.isEmpty()) {
					setResult();
					// 更新数据
					Iterator<FileItem> iterator = dataList.iterator();
					while (iterator.hasNext()) {
						FileItem fileItem = iterator.next();
						if (!TextUtils.isEmpty(fileItem.fileName)
								&& deleteFileNames.contains(fileItem.fileName)) {
							iterator.remove();
						}
					}
				}

				// Always leaves edit mode, which clears the selection and re-evaluates the top
				// delete icon.
				setEditMode(false);
			}
		}.execute(checkedItems.values().toArray(
				new FileItem[checkedItems.size()]));
	}

	private void showDeleteConfirmDialog(int size) {
		// Confirming runs deleteSelectedFiles. Declining only closes the dialog and keeps the
		// selection.
		deleteDialog = DialogBuilder
				.create(this, R.layout.dialog_filedelete, "提示", "确认要删除选中的"
						+ size + "项?", getString(R.string.yes_zh),
						getString(R.string.no_zh),
						new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteDialog.cancel();
								deleteSelectedFiles();
							}
						}, new android.view.View.OnClickListener() {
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
	 * The selection is cleared both on entering and on leaving edit mode. Entering therefore
	 * disables the delete button until something is checked.
	 */
	private void setEditMode(boolean bool) {
		if (checkedItems != null) {
			checkedItems.clear();
		}
		if (imageAdapter != null) {
			imageAdapter.setEditMode(bool, imageGrid.getLastVisiblePosition(),
					imageGrid.getCount());
		}

		if (bool) {
			topDeleteImage.setVisibility(View.GONE);
			selectAllCheckBox.setVisibility(View.VISIBLE);
			bottomDeleteLayout.setVisibility(View.VISIBLE);
			bottomDeleteButton.setEnabled(false);
			titleBar.setTitle("删除" + dirName);
		} else {
			// The top delete icon is shown only when there is at least one item.
			if (dataList != null) {
				topDeleteImage
						.setVisibility(dataList.size() == 0 ? View.GONE
								: View.VISIBLE);
			} else {
				topDeleteImage.setVisibility(View.GONE);
			}

			selectAllCheckBox.setVisibility(View.GONE);
			selectAllCheckBox.setChecked(false);
			selectAllCheckBox.setText("全选");
			bottomDeleteLayout.setVisibility(View.GONE);
			titleBar.setTitle(dirName);
		}
	}

	/**
	 * For example, 3 checked items give the title "已选中3项" and an enabled button. 0 gives "删除" plus
	 * dirName and a disabled button. The select-all label shows "取消" while checked and "全选"
	 * otherwise.
	 */
	private void refreshSelectionState() {
		bottomDeleteButton.setEnabled(checkedItems.size() != 0);
		selectAllCheckBox.setText(selectAllCheckBox.isChecked() ? "取消" : "全选");
		if (checkedItems.size() == 0) {
			titleBar.setTitle("删除" + dirName);
		} else {
			titleBar.setTitle("已选中" + checkedItems.size() + "项");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_file_management) {
			finish();
		} else if (id == R.id.iv_top_delete) {
			setEditMode(true);
		} else if (id == R.id.btn_bottom_delete) {
			showDeleteConfirmDialog(checkedItems.size());
		} else if (id == R.id.cb_top_select_all) {
			// isChecked already holds the state after the click. Checking adds every missing
			// position, so with 2 of 4 checked the other 2 are added. Unchecking empties the map.
			if (selectAllCheckBox.isChecked()) {
				int len = dataList.size();
				for (int i = 0; i < len; i++) {
					if (!checkedItems.containsKey(i)) {
						checkedItems.put(i, dataList.get(i));
					}
				}
			} else {
				checkedItems.clear();
			}
			// Edit mode is set again so the adapter redraws the checkboxes from the updated map.
			imageAdapter.setEditMode(true, imageGrid.getLastVisiblePosition(),
					imageGrid.getCount());
			imageAdapter.notifyDataSetChanged();
			refreshSelectionState();
		}
	}

}
