/*
 * Shows how full device storage is and how much space each file category takes, with tiles that
 * open browsers for pictures, music, video, documents, installed apps and deep clean. A shared
 * MediaScanner instance scans in the background and calls update() on this fragment. The integer
 * tag is relayed as a Message to MessageHandler, which redraws through refreshStorageInfo or
 * defers the redraw to the next onResume. A media broadcast receiver and a granted storage
 * permission both go through loadStorageData, which starts a new scan.
 */
package com.ll.lib.appclean.phonespace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.deepclean.CircularProgressView;
import com.ll.lib.appclean.deepclean.CleanActivity;
import com.ll.lib.appclean.filebrowser.FileDocumentsActivity;
import com.ll.lib.appclean.filebrowser.FileMusicActivity;
import com.ll.lib.appclean.filebrowser.FilePicDirActivity;
import com.ll.lib.appclean.filebrowser.FileVideoActivity;
import com.ll.tools.ui.home.HomeBaseFragment;
import com.ll.lib.appclean.manager.InstallManagerActivity;
import com.app.core.DocumentUtils;
import com.app.core.FeedAdLoader;
import com.app.core.FileCategories.FileCategory;
import com.app.core.MediaScanner;
import com.app.core.SizeFormatter2;
import com.app.core.FragmentVisibilityListener;
import com.app.core.AdLoader;
import com.app.core.SettingsStore;
import com.app.core.AppContext;
import com.app.core.EventTracker;
import com.app.core.PermissionCallback;
import com.app.core.PermissionHelper;
import com.app.core.ScreenUtils;
import com.app.core.BaseManager;
import com.zt.base.util.StatusBarUtil;
import com.app.core.AdSlot2;
import com.app.core.MainThreadRunner;
import com.app.core.DocumentObserver;
import com.zt.base.ui.PermissionReqDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kotlin.Unit;

public class PhoneSpaceFragment extends HomeBaseFragment implements DocumentObserver,
        View.OnClickListener {

    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive, and
     * drops any message once the fragment is collected or no longer added.
     */
    public static class MessageHandler extends Handler {
        public WeakReference<PhoneSpaceFragment> fragmentRef;

        public MessageHandler(PhoneSpaceFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            PhoneSpaceFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }
            // Codes 0, 1 and 2 redraw at once and pass the code along, though refreshStorageInfo
            // ignores it; code 3 only marks needRefresh, so the redraw waits until the next
            // onResume.
            switch (msg.what) {
                case 0:
                    fragment.refreshStorageInfo(0);
                    break;
                case 2:
                    fragment.refreshStorageInfo(2);
                    break;
                case 1:
                    fragment.refreshStorageInfo(1);
                    break;
                case 3:
                    fragment.needRefresh = true;
                    break;
                default:
                    break;
            }
        }
    }

    private static final int ANIM_DURATION = 500;

    /**
     * Maps each scanner category to its index in MediaScanner.categories; initCategoryMap writes
     * it again on every load, and re-putting the same keys just overwrites the entries.
     */
    private HashMap<FileCategory, Integer> categorySizes = new HashMap<FileCategory, Integer>();

    private DocumentUtils.StorageInfo storageInfo;
    private CircularProgressView categoryBar;

    /**
     * Comes from MediaScanner.getInstance, so it is one shared instance, and onDestroy resets it
     * for every user.
     */
    private MediaScanner categoryManager;
    private MediaReceiver mediaReceiver;

    private NestedScrollView scrollView;
    private View rootView;/*跟视图*/

    /**
     * Gates the one-time ring animation in onResume.
     */
    private boolean firstResume = true;
    /**
     * Set by message code 3 and cleared on every onResume, whether or not a refresh ran.
     */
    private boolean needRefresh = false;
    private boolean unused = false;
    private Handler handler;
    /**
     * Position 0 asks for storage permission once in onCreateView; any other position asks each
     * time the fragment is shown.
     */
    private int position = -1;

    /**
     * Last computed used-space percentage, kept so the first onResume can replay the ring
     * animation from zero.
     */
    private int progressPercent = 0;

    public class MediaReceiver extends BroadcastReceiver {
        private MediaReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Mount, unmount and scan-finished events all change what the scanner would find, so
            // each one triggers a fresh load.
            if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)
                    || Intent.ACTION_MEDIA_MOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                refreshStorage(PhoneSpaceFragment.this);
            }
        }
    }

    private final FragmentVisibilityListener visibilityListener;
    private FeedAdLoader adManager;
    private FrameLayout adContainer;

    public PhoneSpaceFragment(FragmentVisibilityListener visibilityListener, int pos) {
        // Handler() binds to the Looper of the thread that builds the fragment, so the messages
        // sent from update() are handled there.
        handler = new MessageHandler(this);
        this.visibilityListener = visibilityListener;
        position = pos;
    }

    private void initCategoryMap() {
        int i = 0;
        // The position in MediaScanner.categories becomes the stored value; for example, the third
        // category maps to 2.
        while (i < MediaScanner.categories.length) {
            categorySizes.put(MediaScanner.categories[i], i);
            i += 1;
        }
        // Null before onCreateView assigns the scanner, so an early call fills the map but starts
        // no scan.
        if (categoryManager != null) {
            categoryManager.startScanAsync();
        }
    }

    public static void refreshStorage(final PhoneSpaceFragment fragment) {
        fragment.loadStorageData();
    }

    /**
     * Thresholds on the used-space percentage: below 30, 30 to 49, 50 to 89, and 90 or more each
     * pick their own message; for example, 72 selects the third one.
     */
    private void updateStatusText(int percent) {
        String status = "空间充足";
        if (percent < 30) {
            status = "空间充足";
        } else if (percent < 50) {
            status = "每天删除一下垃圾，手机更流畅";
        } else if (percent < 90) {
            status = "空间不多了，请及时删除垃圾";
        } else {
            status = "空间严重不足，请及时删除垃圾";
        }
        setTextById(R.id.phone_space_status, status);
    }


    /**
     * Reveals the storage rationale panel and fills its icon and texts; does nothing before the
     * view exists, and returns null typed as Kotlin Unit.
     */
    private Unit showPermissionTips() {
        if (rootView != null) {
            ViewGroup groupView = (ViewGroup) rootView.findViewById(R.id.permission_tips);
            groupView.setVisibility(View.VISIBLE);
            ImageView imgPhonePermission = groupView.findViewById(R.id.iv_phone_permission);
            TextView desc = groupView.findViewById(R.id.tv_desc);
            TextView title = groupView.findViewById(R.id.tv_title);
            imgPhonePermission.setImageResource(R.mipmap.icon_cuncu);
            title.setText("存储权限使用说明");
            desc.setText("用于扫描和清理手机中的垃圾文件");
        }
        return null;
    }

    private void registerMediaReceiver() {
        mediaReceiver = new MediaReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: URI as their data, and a filter without a data scheme
        // would not match intents that have data.
        iFilter.addDataScheme("file");
        // Registers only while attached; onDestroy unregisters under the same condition.
        if (getActivity() != null) {
            getActivity().registerReceiver(mediaReceiver, iFilter);
        }
    }

    private void initViews() {
        if (rootView == null) {
            return;
        }
        categoryBar = rootView.findViewById(R.id.category_bar);
        adContainer = rootView.findViewById(R.id.fl_ad_container);
        rootView.findViewById(R.id.category_picture).setOnClickListener(this);
        rootView.findViewById(R.id.category_music).setOnClickListener(this);
        rootView.findViewById(R.id.category_video).setOnClickListener(this);
        rootView.findViewById(R.id.category_document).setOnClickListener(this);
        rootView.findViewById(R.id.category_app).setOnClickListener(this);
        rootView.findViewById(R.id.category_zip).setOnClickListener(this);
        rootView.findViewById(R.id.tv_setting).setOnClickListener(this);
        scrollView = rootView.findViewById(R.id.scrollview);
        // Scroll changes go to the inherited scrollCallback, which onResume also calls so it sees
        // the current offset.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX,
                                       int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollCallback != null) {
                    scrollCallback.onScrollChanged(scrollView);
                }
            }
        });
    }

    /**
     * Each category tile logs a space_item event with its key and then starts the matching
     * activity.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.category_picture) {
            EventTracker.Companion.onParamEvent("space_item", "pic");
            Intent picIntent = new Intent(getActivity(), FilePicDirActivity.class);
            startActivity(picIntent);
            return;
        } else if (id == R.id.category_music) {
            EventTracker.Companion.onParamEvent("space_item", "music");
            Intent musicIntent = new Intent(getActivity(), FileMusicActivity.class);
            startActivity(musicIntent);
            return;
        } else if (id == R.id.category_video) {
            EventTracker.Companion.onParamEvent("space_item", "video");
            Intent videoIntent = new Intent(getActivity(), FileVideoActivity.class);
            startActivity(videoIntent);
            return;
        } else if (id == R.id.category_document) {
            EventTracker.Companion.onParamEvent("space_item", "txt");
            Intent documentsIntent = new Intent(getActivity(), FileDocumentsActivity.class);
            startActivity(documentsIntent);
            return;
        } else if (id == R.id.category_app) {
            EventTracker.Companion.onParamEvent("space_item", "app");
            Intent appIntent = new Intent(getActivity(), InstallManagerActivity.class);
            startActivity(appIntent);
            return;
        } else if (id == R.id.category_zip) {
            EventTracker.Companion.onParamEvent("space_item", "zip");
            Intent zipIntent = new Intent(getActivity(), CleanActivity.class);
            startActivity(zipIntent);
            return;
        }else if(id == R.id.tv_setting){
            try {
                Intent setting = new Intent();
                String pk = AppContext.getContext().getPackageName();
                // The settings screen is started by class name within this package; if it cannot
                // be started, the exception is only printed.
                setting.setClassName(pk,"com.ll.tools.ui.activity.SettingActivity");
                startActivity(setting);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater themedInflater = inflater;
        rootView = themedInflater.inflate(R.layout.sticky_layout_phone_space, container, false);

        initViews();
        StatusBarUtil.adjustPadding(rootView.findViewById(R.id.rl_top_content));

        // The fragment registers as an observer before loadStorageData starts a scan, so results
        // from that scan reach update().
        categoryManager = MediaScanner.getInstance(AppContext.getContext());
        categoryManager.addObserver(this);
        loadStorageData();
        registerMediaReceiver();
        // Only the fragment at position 0 asks for permission at creation.
        if (position == 0) {
            requestStoragePermission(rootView);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Teardown reverses onCreateView: it unregisters the receiver, detaches and resets the
        // shared scanner, and destroys the ad loader.
        super.onDestroy();
        if (mediaReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mediaReceiver);
        }
        if (categoryManager != null) {
            categoryManager.removeObserver(this);
            categoryManager.reset();
        }
        if (adManager != null) {
            adManager.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(hidden, getActivity());
        }
        super.onHiddenChanged(hidden);
        // While the fragment is hidden, or at position 0, nothing is requested; any other position
        // asks for permission each time it becomes visible.
        if (hidden || position == 0) {
            //仅仅首页才不弹，其他弹
        } else if (!hidden) {
            requestStoragePermission(rootView);
        }
        // The ad is reloaded every time the fragment is shown.
        if (!hidden) {
            loadAd();
        }
    }

    private void loadAd() {
        // Loads only while attached and when isAllowedWithPrivacy returns false; the previous
        // loader is destroyed first, so only one stays live.
        if (getActivity() != null && !MainThreadRunner.isAllowedWithPrivacy(requireContext())) {
            if (adManager != null) {
                adManager.destroy();
            }
            // The banner is the screen width minus 10 pixels wide, and -1 is passed as its height.
            adManager = AdLoader.load(getActivity(), adContainer, AdSlot2.bannerSlot, (int) (ScreenUtils.getScreenWidth(getActivity()) - 10.0F), -1);
        }
    }

    private void requestStoragePermission(View view) {
        if (view == null) {
            return;
        }
        // Once the rejection flag is stored, the dialog is never shown again from here.
        boolean requestRejection = SettingsStore.instance.getBoolean("sp_key_storage_request_reject", false);
        if (requestRejection) {
            return;
        }
        // The dialog appears only while storage permissions are missing; its request code 99 is
        // the one onRequestPermissionsResult reloads on.
        if (!PermissionHelper.INSTANCE.checkPermissions(getActivity(), PermissionHelper.INSTANCE.getStoragePermissions())) {
            PermissionReqDialog dialog = new PermissionReqDialog(
                    2, requireActivity(),
                    "请打开权限，用于更好的提供清理垃圾和文件管理服务",
                    99,R.style.DialogAnim,new PermissionCallback(this));
            dialog.show();
        }
    }

    /**
     * Expects rootView to be inflated and to contain a TextView with the given id.
     */
    private void setTextById(int id, String text) {
        TextView txt = rootView.findViewById(id);
        txt.setText(text);
    }

    private void loadStorageData() {
        // requireActivity throws IllegalStateException when the fragment is not attached; when
        // storage is not ready, nothing is scanned.
        if (DocumentUtils.checkStorageReady(requireActivity()) == false) {
            return;
        }
        initCategoryMap();
    }

    /**
     * Writes a category's size into its legend; Other, or any category left unmatched, keeps id 0
     * and leaves the view untouched.
     */
    private void updateCategorySize(FileCategory curCategory, long size) {
        int id = 0;
        switch (curCategory) {
            case Video:
                id = R.id.category_legend_video;
                break;
            case Music:
                id = R.id.category_legend_music;
                break;
            case Picture:
                id = R.id.category_legend_picture;
                break;
            case Doc:
                id = R.id.category_legend_document;
                break;
            case Apk:
                id = R.id.category_legend_app;
                break;
            case Zip:
                id = R.id.category_legend_zip;
                break;
            case Other:
                break;
        }
        if (id == 0) {
            return;
        }
        // Negative sizes are shown as zero, which covers the computed app figure in
        // refreshStorageInfo.
        if (size < 0) {
            size = 0;
        }

        String categoryName = getString(R.string.category_zip);
        // When the zip category string equals the deep-clean label, the zip legend shows a fixed
        // action text instead of a size.
        if ("深度清理".equals(categoryName) && id == R.id.category_legend_zip) {
            setTextById(id, "立即清理");
        } else {
            setTextById(id, DocumentUtils.formatBytes(size));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getActivity() != null) {
            PermissionHelper.INSTANCE.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
        }
        // The rationale panel is hidden whatever the result was.
        if (rootView != null) {
            rootView.findViewById(R.id.permission_tips).setVisibility(View.GONE);
        }

        switch (requestCode) {
            // 99 is the code the permission dialog uses, so a reply to it reloads storage data.
            case 99:
                loadStorageData();
                break;
        }
    }

    @Override
    public void onResume() {
        // The deferred refresh, then the permission check, which may start a scan, both run before
        // super.onResume().
        if (needRefresh) {
            refreshStorageInfo(3);
        }
        refreshPermissionState();
        needRefresh = false;
        super.onResume();

        if (firstResume) {
            // Animates only if a percentage was already computed; for example, with 75 the ring
            // runs from 0 to 75 over 500 ms. Later resumes never animate.
            if (categoryBar != null && progressPercent > 0) {
                categoryBar.setProgress(0);
                categoryBar.animateProgress(progressPercent, ANIM_DURATION);
            }
            firstResume = false;
        }

        if (scrollView!=null&&scrollCallback!=null) {
            scrollCallback.onScrollChanged(scrollView);
        }
    }

    private void refreshPermissionState() {
        if (isAdded() && getActivity() != null) {
            if (PermissionHelper.INSTANCE.checkPermissions(requireActivity(), PermissionHelper.INSTANCE.getStoragePermissions())) {
                if (categoryManager != null) {
                    categoryManager.startScanAsync();
                }
            }
        }
    }

    @Override
    public void update(BaseManager dataManager, Object tag) {
        Message msg = Message.obtain();
        if (tag instanceof Integer) {
            int statusCode = (Integer) tag;
            if (statusCode == 2) {
                msg.what = 2;
                handler.sendMessage(msg);
            } else if (statusCode == 3) {
                msg.what = 3;
                handler.sendMessage(msg);
            } else if (statusCode == 0) {
                msg.what = 0;
                handler.sendMessage(msg);
            } else if (statusCode == 1) {
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * The type argument is not read; every call recomputes the storage text, the category legends
     * and the ring.
     */
    public void refreshStorageInfo(int type) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        storageInfo = DocumentUtils.getStorageInfo();
        if (storageInfo != null) {
            setTextById(R.id.tv_sdcard_available_size, getString(R.string.sd_card_available_size, SizeFormatter2.format(storageInfo.available), SizeFormatter2.format(storageInfo.total)));
        }

        long filesCount = 0;
        // Sums the scanned sizes of all categories except Other, including Apk, and writes each
        // one into its legend.
        for (FileCategory curCategory : MediaScanner.categories) {
            MediaScanner.SizeInfo sizeInfo = categoryManager.getStats().get(curCategory);
            if (sizeInfo != null && curCategory != FileCategory.Other) {
                updateCategorySize(curCategory, sizeInfo.size);
                filesCount += sizeInfo.size;
            }
        }

        if (storageInfo != null) {
            long totalSpace = storageInfo.total;
            long freeSpace = storageInfo.available;
            // For example, 128 GB total with 32 GB free gives 96 / 128 * 100 = 75, so the ring
            // shows 75 and the status picks its third message.
            float percentage = (float) (totalSpace - freeSpace) / totalSpace * 100;
            progressPercent = (int) percentage;
            categoryBar.setProgress(progressPercent);
            updateStatusText(progressPercent);
            // the app entry shows 80% of the used space not covered by the scanned categories
            updateCategorySize(FileCategory.Apk, (long) ((totalSpace - freeSpace - filesCount) * 0.8));
            // The label rounds while progressPercent truncates, so 74.6 shows as "75%" while the
            // ring gets 74.
            setTextById(R.id.tv_progress, String.format("%.0f", percentage) + "%");
        }
    }

    /**
     * A public entry that shows the rationale panel and returns null typed as Kotlin Unit, so it
     * can serve as a Kotlin-style callback.
     */
    public Unit onShowPermissionTips() {
        showPermissionTips();
        return null;
    }
}
