/*
 * Shows a full-screen, swipeable pager of the images in one media bucket. The intent's "index"
 * picks the bucket and "position" picks the first image shown. Each page change rewrites three
 * labels: the one-based page counter, the file name, and the size and pixel dimensions. Tapping an
 * image shows or hides both bars. Delete first checks the all-files permission, then asks for
 * confirmation and deletes on a background task, which removes the entry from imageList and moves
 * position back when the last page went. The pager listener, the open and delete actions and the
 * static accessors all share imageList and position.
 */
package com.ll.lib.appclean.filebrowser;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.BaseActivity;
import com.ll.lib.appclean.filebrowser.adapter.BigImageAdapter;
import com.app.core.AppContext;
import com.app.core.BaseAsyncTask;
import com.app.core.DocumentUtils;
import com.app.core.DialogBuilder;
import com.app.core.FileCategories;
import com.app.core.LoadingDialogs;
import com.app.core.MediaScanner;
import com.app.core.SizeFormatter2;
import com.app.core.ToastUtil;
import com.app.core.TrackingInfo;

import java.io.File;
import java.util.ArrayList;

/** 本地文件管理器 ， 大图查看类 */
public class FileBigImageActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private View topBar;
    private View bottomBar;
    private TextView pageIndexText;
    private TextView picNameText;
    private TextView picDescriptionText;
    private BigImageAdapter adapter;
    private Dialog progressDialog;
    private Dialog confirmDialog;
    /**
     * Stays null when the requested bucket index is out of range; every builder and action checks
     * for null before using it.
     */
    private ArrayList<TrackingInfo> imageList;
    private BigImageAdapter.ImageClickListener photoTapListener;
    /**
     * Index of the page on screen, kept in step by onPageSelected and by the delete task, and read
     * by open and delete.
     */
    private int position;

    /**
     * Both stay -1 until initScreenSize fills them from the display metrics.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;

    @SuppressLint("NULL_DEREFERENCE")
    private void initData() {
        // The bucket is chosen by its place in getBucketNames, so index 2 with three names picks
        // the third bucket and its list from the folder map.
        int index = getIntent().getIntExtra("index", 0);
        String folderName = "unkown";
        MediaScanner scanner = MediaScanner.getInstance(AppContext.get());
        ArrayList<String> folderNameList = scanner.getBucketNames();
        // When the name list is null or index is not below its size, folderName keeps its default
        // and imageList stays null, and the adapter is built with that null list.
        if (null != folderNameList && index < folderNameList.size()) {
            folderName = folderNameList.get(index);
            imageList = scanner.getFolderMap().get(folderName);
        }
        // The visible display frame of the decor view is handed to the adapter as the area pages
        // are laid out in.
        Rect r = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(r);

        adapter = new BigImageAdapter(AppContext.get(), imageList, r, folderName);

        // photoTapListener must already exist here, which is why onCreate runs initViews before
        // initData.
        adapter.setListener(photoTapListener);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Keeps one page on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(1);

        position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
        // Labels are filled directly, so they are set even when no page-selected callback fires
        // for the first item.
        updatePageInfo(position);

    }


    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * type is the count shown in the confirmation message; the only caller passes 1.
     */
    private void showDeleteDialog(int type) {
        // On Android 11+ deleting needs the all-files access permission; ask for it first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R &&
                !Environment.isExternalStorageManager()) {
            // Request code 273 is matched in onActivityResult; the dialog is not shown on this
            // path, so the user taps delete again after granting access.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivityForResult(intent, 273);
            return;
        }
        // The message embeds the count; the built dialog is cast back to the builder type below to
        // attach button listeners.
        confirmDialog = DialogBuilder.create(this, R.layout.dialog_filedelete)
                .setText(R.id.dialog_title, R.string.alert).setMessage(R.id.dialog_message, "确认要删除选中的" + type + "项?")
                .setText(R.id.dialog_btn0, R.string.yes_zh).setText(R.id.dialog_btn1, R.string.no_zh);
        if (null != confirmDialog) {
            ((DialogBuilder.Builder) confirmDialog).setOnClickListener(R.id.dialog_btn0, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The confirm dialog is closed before deletion starts, so it is gone before
                    // the task's progress dialog appears.
                    getConfirmDialog(FileBigImageActivity.this).cancel();
                    deletePic(FileBigImageActivity.this);
                }
            });
            ((DialogBuilder.Builder) confirmDialog).setOnClickListener(R.id.dialog_btn1, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getConfirmDialog(FileBigImageActivity.this).cancel();
                }

            });
            // Back key and outside touches close the dialog like the "no" button, with no
            // deletion.
            confirmDialog.setCancelable(true);
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.show();
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);
        topBar = findViewById(R.id.rl_top);
        bottomBar = findViewById(R.id.ll_bottom);
        pageIndexText = (TextView) findViewById(R.id.tv_page_position);
        picNameText = (TextView) findViewById(R.id.tv_pic_name);
        picDescriptionText = (TextView) findViewById(R.id.tv_pic_description);
        // Tapping an image toggles both bars together, so they are always both shown or both
        // hidden.
        photoTapListener = new BigImageAdapter.ImageClickListener() {

            @Override
            public void onImageClick() {
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }

            }
        };
    }

    private void initListeners() {
        findViewById(R.id.tv_bottom_open).setOnClickListener(this);
        findViewById(R.id.tv_bottom_del).setOnClickListener(this);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.tv_bottom_set_wallpaper).setOnClickListener(this);
        // Same toggle as the image tap listener, for clicks that reach the pager itself.
        viewPager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }

            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Stores the new page before the labels are rebuilt, so open and delete act on the
                // image now on screen.
                position = arg0;
                updatePageInfo(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * One-based counter over the list size, so position 0 of 5 gives "1/5"; out of range or with
     * no list it gives an empty string.
     */
    private String buildPageIndex(int position) {
        String data = "";
        if (null != imageList && position + 1 <= imageList.size()) {
            data = position + 1 + "/" + imageList.size();
        }
        return data;
    }

    /**
     * Gives the formatted file size followed by ", width×height" when the header can be decoded,
     * and the size alone otherwise.
     */
    private String buildPicInfo(int position) {
        String data = "";
        if (null != imageList && position < imageList.size()) {
            String path = imageList.get(position).content;
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                StringBuilder sb = new StringBuilder();
                sb.append(SizeFormatter2.format(file.length()));
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the bounds are decoded, so the width and height are read without allocating
                // pixel memory.
                options.inJustDecodeBounds = true;

                try {
                    BitmapFactory.decodeFile(path, options);
                    // outWidth and outHeight stay -1 when decoding fails, and the dimensions are
                    // then left out.
                    if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
                        sb.append(", ");
                        sb.append(options.outWidth);
                        sb.append("×");
                        sb.append(options.outHeight);
                    }
                } catch (Exception ignored) {
                }
                data = sb.toString();
            }
        }
        return data;
    }

    /**
     * Takes the text after the last slash, so "/sdcard/a.jpg" gives "a.jpg"; a path with no slash,
     * or with its only slash at index 0 such as "/a.jpg", gives an empty name.
     */
    private String buildPicName(int position) {
        String data = "";
        if (null != imageList && position < imageList.size()) {
            String path = imageList.get(position).content;
            int index = path.lastIndexOf("/");
            if (index > 0) {
                data = path.substring(index + 1);
            }
        }
        return data;
    }

    /**
     * Deletes the current image on a background task, showing a blocking progress dialog while it
     * runs.
     */
    private void doDelete() {
        BaseAsyncTask<String, Void, Boolean> task = new BaseAsyncTask<String, Void, Boolean>() {

            @Override
            public Boolean doInBackground(String... params) {
                boolean isSuccess = false;
                // params[0] is the entry's priority as text, parsed back to an int, and params[1]
                // is its path; an empty array returns false and leads to the failure toast.
                if (null != params && params.length >= 2) {
                    isSuccess = DocumentUtils.deleteFile(FileBigImageActivity.this,
                            Integer.parseInt(params[0]), params[1],
                            FileCategories.FileCategory.Picture);
                }
                return isSuccess;
            }

            @Override
            public void onPreExecute() {
                // The progress dialog is created once and reused by later deletions; it cannot be
                // cancelled, so the user waits for the result.
                if (null == progressDialog) {
                    progressDialog = LoadingDialogs.create(FileBigImageActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
            }

            @Override
            public void onPostExecute(Boolean result) {
                // Skips all UI work once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (null != imageList && result) {
                    // RESULT_CANCELED with the "isDelete" extra is what the calling screen
                    // receives after at least one successful delete.
                    setResult(RESULT_CANCELED, getIntent().putExtra("isDelete", true));
                    imageList.remove(position);
                    adapter.notifyDataSetChanged();
                    showToast(FileBigImageActivity.this, getString(R.string.delete_success));
                    if (imageList.size() == 0) {
                        FileBigImageActivity.this.finish();
                    } else {
                        // When the last entry was deleted, the view steps back one page: with 3
                        // images, deleting index 2 leaves size 2 and position becomes 1.
                        if (position == imageList.size()) {
                            position--;
                        }
                        updatePageInfo(position);
                        viewPager.setCurrentItem(position);
                    }
                } else {
                    showToast(FileBigImageActivity.this, getString(R.string.delete_faile));
                }
            }
        };
        // Sends the priority and path of the image at position; without a valid entry the task
        // runs with no arguments and reports failure.
        if (null != imageList && position < imageList.size()) {
            TrackingInfo data = imageList.get(position);
            task.execute(new String[]{String.valueOf(data.priority), data.content});
        } else {
            task.execute(new String[0]);
        }
    }

    private void showMessage(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Only warns when access is still missing after the settings screen; when it was granted, the
     * user starts the delete again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                requestCode == 273 && !Environment.isExternalStorageManager()) {
            ToastUtil.showLong("请打开允许访问文件管理权限！");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_top_back) {
            finish();
        } else if (id == R.id.tv_bottom_open) {
            openPic(position);
        } else if (id == R.id.tv_bottom_del) {
            showDeleteDialog(1);
        }
    }

    /**
     * Passes both the path and the url of the entry to DocumentUtils.openFile; an out-of-range
     * position does nothing.
     */
    private void openPic(int position) {
        if (null != imageList && imageList.size() > position) {
            TrackingInfo data = imageList.get(position);
            DocumentUtils.openFile(this, data.content, data.url);
        }
    }

    /**
     * Each builder returns an empty string for an out-of-range position, so the labels are cleared
     * rather than an exception being thrown.
     */
    private void updatePageInfo(int position) {
        pageIndexText.setText(buildPageIndex(position));
        picNameText.setText(buildPicName(position));
        picDescriptionText.setText(buildPicInfo(position));
    }

    /**
     * The order matters: views are found before listeners are attached, and initData needs both
     * the pager and the tap listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_management_big_image_activity_layout);
        initViews();
        initListeners();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * These static helpers take the activity and read or change its private state; the anonymous
     * listeners above use showToast, getConfirmDialog and deletePic.
     */
    public static void showToast(FileBigImageActivity mActivity, String msg) {
        mActivity.showMessage(msg);
    }

    public static BigImageAdapter getAdapter(FileBigImageActivity mActivity) {
        return mActivity.adapter;
    }

    public static Dialog setProgressDialog(FileBigImageActivity mActivity, Dialog dialog) {
        mActivity.progressDialog = dialog;
        return mActivity.progressDialog;
    }

    public static Dialog getConfirmDialog(FileBigImageActivity mActivity) {
        return mActivity.confirmDialog;
    }

    public static void deletePic(FileBigImageActivity mActivity) {
        mActivity.doDelete();
    }

    public static int getPosition(FileBigImageActivity mActivity) {
        return mActivity.position;
    }

    /**
     * Postfix decrement, so the returned value is position before it was lowered by one.
     */
    public static int decrementPosition(FileBigImageActivity mActivity) {
        return mActivity.position--;
    }

    public static void refreshPage(FileBigImageActivity mActivity, int position) {
        mActivity.updatePageInfo(position);
    }

    public static ViewPager getViewPager(FileBigImageActivity mActivity) {
        return mActivity.viewPager;
    }

    /**
     * Returns the same list the activity uses, as a raw ArrayList.
     */
    public static ArrayList getImageList(FileBigImageActivity mActivity) {
        return mActivity.imageList;
    }

    public static View getTopBar(FileBigImageActivity mActivity) {
        return mActivity.topBar;
    }

    public static View getBottomBar(FileBigImageActivity mActivity) {
        return mActivity.bottomBar;
    }

    /**
     * Sets position without moving the pager or refreshing the labels; callers pair it with
     * getViewPager and refreshPage.
     */
    public static int setPosition(FileBigImageActivity mActivity, int position) {
        mActivity.position = position;
        return mActivity.position;
    }

    public static Dialog getProgressDialog(FileBigImageActivity mActivity) {
        return mActivity.progressDialog;
    }
}
