/*
 * Runs the home cleaning screen: a grid of shortcut items and a list of function rows that open
 * other screens, plus a center area that shows the junk size found by a ScanManager. One action
 * button changes between scan, stop and clean, based on an integer tag. Scans start only once
 * storage access is confirmed: all-files access on API 30 and above, runtime storage permissions
 * below that. ScanManager drives the center area through the CleanCallback methods, and an
 * EventBus RefreshEvent marks a finished clean. Shared fields such as scanPending, lastScanTime,
 * cleanPaused and the static tip flags coordinate the lifecycle callbacks with those scan
 * callbacks.
 */
package com.ll.lib.appclean.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.adapter.GridFunAdapter;
import com.ll.lib.appclean.adapter.SpaceItemDecoration;
import com.ll.lib.appclean.cpucool.CpuCoolActivity;
import com.ll.lib.appclean.deepclean.CleanActivity;
import com.ll.lib.appclean.dumpclean.main.SilverActivity;
import com.ll.lib.appclean.notifyclean.NotificationGuideActivity;
import com.ll.lib.appclean.power.PowerSavingActivity;
import com.ll.lib.appclean.protect.ProtectionActivity;
import com.ll.lib.appclean.scan.ScanningActivity;
import com.ll.lib.appclean.slidemenu.ClassifyActivity;
import com.ll.lib.appclean.speed.SpeedupActivity;
import com.ll.lib.appclean.tencent.view.TencentCleanActivity;
import com.ll.lib.appclean.view.CapsuleButton;
import com.ll.lib.appclean.view.SpreadView;
import com.app.core.AdLoader;
import com.app.core.AdSlot2;
import com.app.core.AppContext;
import com.app.core.AppUtilsKt;
import com.app.core.ActivityStates;
import com.app.core.CacheScanTask;
import com.app.core.CacheSizeScanner;
import com.app.core.CleanCallback;
import com.app.core.CleanRecord;
import com.app.core.CpuCoolingManager;
import com.app.core.DialogBuilder;
import com.app.core.DownloadManager;
import com.app.core.EventBusHolder;
import com.app.core.FeatureCheck;
import com.app.core.FeatureFlags;
import com.app.core.FeedAdLoader;
import com.app.core.FragmentVisibilityListener;
import com.app.core.ParticleEmitter;
import com.app.core.PermissionDialogCallback;
import com.app.core.PermissionHelper;
import com.app.core.PermissionResultCallback;
import com.app.core.ProtectionState;
import com.app.core.RefreshEvent;
import com.app.core.ReservedHolder;
import com.app.core.ScanListener3;
import com.app.core.ScanManager;
import com.app.core.ScreenUtils;
import com.app.core.ScrollListener;
import com.app.core.SettingsStore;
import com.app.core.SizeFormatter2;
import com.app.core.StringUtils;
import com.app.core.ThreadUtils;
import com.app.core.ToastUtil;
import com.zt.base.ui.PermissionReqDialog;

import java.util.ArrayList;

import com.ll.tools.ui.home.HomeBaseFragment;
import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements CleanCallback so the ScanManager created in onCreate can call back into
 * startScanAnimation, onSizeChanged, showScanResult, onScanStateChanged and stopScanAnimation.
 */
public class CleanFragment extends HomeBaseFragment implements CleanCallback {

    /** The actionButton tags: what a tap on the button does (onActionButtonClick). */
    private static final int BUTTON_TAG_CLEAN = 1;
    /**
     * Set by startScanAnimation; a tap in this state releases the scan manager and marks the scan
     * as paused.
     */
    private static final int BUTTON_TAG_SCANNING = 2;
    /**
     * Set by the empty-result and both permission states; a tap either rescans through the
     * permission check or, within the clean cooldown, replays the animation and shows the empty
     * result.
     */
    private static final int BUTTON_TAG_SCAN = 3;
    private static final long DELAY_SHORT_MS = 200L;
    /**
     * Wait before checkAndStartScan hands off to startScanIfAttached.
     */
    private static final long DELAY_MS = 300L;
    /**
     * SettingsStore key for the wall-clock millis of the last finished clean; written on
     * RefreshEvent, read by isRecentlyCleaned, removed by clearLastCleanTime.
     */
    private static final String LAST_CLEAN_TIME_KEY = "last_clean_completed_time";
    /**
     * 300 × 1000 = 300 000 ms, five minutes; a scan tap inside this window after a clean skips the
     * real scan.
     */
    private static final long CLEAN_COOLDOWN_MS = 300 * 1000L;

    private ImageView scanIcon;
    private ImageView scanEndIcon;
    private SpreadView spreadView;
    private ScanManager scanManager;
    private RelativeLayout sizeLayout;
    private TextView sizeText;
    private TextView sizeUnitText;
    private RecyclerView funRecycler;
    private GridFunAdapter funAdapter;
    private RelativeLayout centerLayout;
    private LottieAnimationView noGarbageAnim;
    private TextView tipText;
    private TextView scanStatusText;

    public ParticleEmitter particleEmitter;
    private CapsuleButton actionButton;
    private TextView cleanHistoryText;
    private ScaleAnimation pulseAnimation;
    private LinearLayout funListContainer;
    private NestedScrollView scrollView;
    private View rootView;
    /**
     * True while the center area shows the empty result or right after a clean;
     * showScanResult(false) and RefreshEvent set it, startScanAnimation and showScanResult(true)
     * clear it. While true, checkAndStartScan and the delayed first check only redraw instead of
     * scanning.
     */
    private boolean scanPending = false;
    /**
     * Set when the user stops a running scan; while true, initialScanOnce leaves the grid alone.
     * onScanStateChanged clears it when the scan reports done.
     */
    private boolean cleanPaused = false;
    private FrameLayout bottomAdContainer;
    private FrameLayout topAdContainer;
    private Dialog permissionDialog;
    /**
     * Told of every hidden-state change, before the superclass handles it.
     */
    private final FragmentVisibilityListener hostCallback;
    /**
     * Stays true until the end of the first onResume, so that resume skips resumeScan and leaves
     * the first scan to the delayed check in onCreateView.
     */
    public boolean firstResume = true;
    /**
     * Static, so shared by all instances; initialScanOnce sets it to false, and later calls do
     * nothing until it is true again.
     */
    public static boolean needsRefresh = true;

    /**
     * Minimum gap between non-forced scans. Example: lastScanTime 10 000 and now 35 000 gives 25
     * 000, which is under 30 000, so startScan(false) only prepares the manager.
     */
    private static final long SCAN_INTERVAL_MS = 30 * 1000L;
    /**
     * Cleared when the user opens the power-saving screen from its row, so later rebuilds show the
     * plain subtitle.
     */
    public static boolean showPowerTip = true;
    /**
     * Cleared when the user opens the cooling screen from its row, so the temperature tip is shown
     * at most until then.
     */
    public static boolean showCpuCoolTip = true;
    /**
     * Once true it stays true; refreshFuncItems queries ProtectionState only while it is false.
     */
    public boolean showProtectionTip = false;
    /**
     * Set when the clean flow is opened directly from the action button.
     */
    public static boolean cleanLaunchedFlag;
    public static boolean recentCleanFlag;
    /**
     * 0 requests storage permission as soon as the view is created; any other value waits until
     * onHiddenChanged makes the fragment visible.
     */
    private int entryType = -1;
    /**
     * Wall-clock millis of the last started scan; 0 means none yet, so the first non-forced call
     * always passes the interval test.
     */
    private long lastScanTime = 0;
    /**
     * Set when the all-files access screen is opened. onActivityResult clears it after handling
     * code 273; onResume starts a forced scan and clears it if access has been granted by then.
     */
    private boolean pendingAllFilesPermission = false;
    /**
     * Kept so loadAds can destroy the previous top ad before loading a new one into the same
     * container.
     */
    private FeedAdLoader topAdView;
    /**
     * Kept so loadAds can destroy the previous bottom ad before loading a new one into the same
     * container.
     */
    private FeedAdLoader bottomAdView;

    /**
     * entryType sets when storage permission is first requested (see the field); callback receives
     * visibility changes.
     */
    public CleanFragment(FragmentVisibilityListener callback, int entryType) {
        this.hostCallback = callback;
        this.entryType = entryType;
    }

    /**
     * Fills and shows the permission tips panel with the storage explanation, or does nothing
     * before the view exists; returns null as its Unit value.
     */
    private Unit getStorageTipsResult() {
        View view = this.rootView;
        if (view != null) {
            ViewGroup tipsPanel = view.findViewById(R.id.permission_tips);
            tipsPanel.setVisibility(View.VISIBLE);
            ImageView iconView = tipsPanel.findViewById(R.id.iv_phone_permission);
            TextView descText = tipsPanel.findViewById(R.id.tv_desc);
            TextView titleText = tipsPanel.findViewById(R.id.tv_title);
            iconView.setImageResource(R.mipmap.icon_cuncu);
            titleText.setText("存储和应用安装列表权限使用说明");
            descText.setText("用于扫描和清理手机中的垃圾文件");
        }
        return null;
    }

    /**
     * Fills the same panel with the same icon and texts as getStorageTipsResult; reached through
     * onPermissionTipsRequested.
     */
    private Unit getPermissionTipsResult() {
        View view = this.rootView;
        if (view != null) {
            ViewGroup tipsPanel = view.findViewById(R.id.permission_tips);
            tipsPanel.setVisibility(View.VISIBLE);
            ImageView iconView = tipsPanel.findViewById(R.id.iv_phone_permission);
            TextView descText = tipsPanel.findViewById(R.id.tv_desc);
            TextView titleText = tipsPanel.findViewById(R.id.tv_title);
            iconView.setImageResource(R.mipmap.icon_cuncu);
            titleText.setText("存储和应用安装列表权限使用说明");
            descText.setText("用于扫描和清理手机中的垃圾文件");
        }
        return null;
    }

    /**
     * Builds the six grid shortcuts in display order. Each item gets an icon, a title, a target
     * activity, a string key and a flag, all read by GridFunAdapter; setType tags some items with
     * TYPE_SCORE, TYPE_JUNK or TYPE_CACHE for the adapter.
     */
    private void setupFunList() {
        ArrayList<GridFunAdapter.GridFunItem> items = new ArrayList<>();

        // 第1个：手机加速
        items.add(new GridFunAdapter.GridFunItem(
                R.drawable.ic_sjjs,
                AppContext.get().getString(R.string.phone_speed_on),
                SpeedupActivity.class,
                null,
                false
        ).setType(GridFunAdapter.TYPE_SCORE));

        // 第2个：微信清理
        items.add(new GridFunAdapter.GridFunItem(
                R.drawable.ic_wxzq2,
                AppContext.get().getString(R.string.wechat_clean),
                TencentCleanActivity.class,
                "clean_wechat",
                true
        ).setType(GridFunAdapter.TYPE_JUNK));

        // 第3个：视频清理
        items.add(new GridFunAdapter.GridFunItem(
                R.drawable.ic_hidden_clear,
                AppContext.get().getString(R.string.video_clean),
                ClassifyActivity.class,
                "show_video_clean",
                true
        ));
        // 第4个：安装包管理
        GridFunAdapter.GridFunItem apkItem = new GridFunAdapter.GridFunItem(
                R.drawable.ic_azbql2,
                AppContext.get().getString(R.string.apk_manager),
                ClassifyActivity.class,
                "show_apk_files",
                true
        ).setType(GridFunAdapter.TYPE_CACHE);
        items.add(apkItem);

        // 第5个：图片清理
        items.add(new GridFunAdapter.GridFunItem(
                R.drawable.ic_tpzq,
                AppContext.get().getString(R.string.pic_clean),
                ScanningActivity.class,
                null,
                true
        ));

        // 第6个：QQ清理
        items.add(new GridFunAdapter.GridFunItem(
                R.drawable.ic_qqzq,
                AppContext.get().getString(R.string.qq_clean_title),
                TencentCleanActivity.class,
                "clean_qq",
                true
        ));

        // initViews calls this only after the adapter exists; with no adapter the built list is
        // dropped.
        if (this.funAdapter != null) {
            this.funAdapter.setItems(items);
            this.funAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds every list row from scratch on each onResume, so tip flags changed since the last
     * resume take effect; removeAllViews first keeps rows from doubling.
     */
    private void refreshFuncItems() {
        this.funListContainer.removeAllViews();
        View row;
        if (!showProtectionTip) {
            showProtectionTip = ProtectionState.isEnabled();
        }

        // The protection row appears only while protection is, or has once been, enabled in this
        // instance.
        if (showProtectionTip) {
            row = this.createFuncItem(R.drawable.ic_ssfh, "实时防护", "开启后，手机优化更彻底、更及时", true, ProtectionActivity.class, "realtimeProtect", 0.0f);
            if (row != null) {
                this.funListContainer.addView(row);
            }
        }

        // value stays 0 unless the temperature tip is shown; the same number is passed to the
        // cooling screen as key_cut_down_temp.
        float value = 0.0f;
        CharSequence tip = "缓解手机发热";

        // The temperature tip needs the static flag, a positive reading and an expired cool-down.
        // Example: a generated 4.0 becomes "4.0℃" in the cpu_cool_tip text; String.format uses the
        // default locale, so the separator may be a comma.
        if (showCpuCoolTip
                && CpuCoolingManager.getInstance().getTemperature() > 0.0f
                && CpuCoolingManager.getInstance().isCoolTimeExpired()) {
            value = CpuCoolingManager.getInstance().generateRandomValue();
            String temp = String.format("%.1f", value) + "℃";
            tip = Html.fromHtml(AppContext.get().getString(R.string.cpu_cool_tip, temp));
        }

        row = this.createFuncItem(R.drawable.ic_sjjw2, "CPU降温", tip, true, CpuCoolActivity.class, "coolClean", value);
        if (row != null) {
            this.funListContainer.addView(row);
        }

        CharSequence powerTip = "优化电池使用时间";
        // The rich power-saving subtitle is used only while showPowerTip is set and the feature is
        // available.
        if (showPowerTip && FeatureCheck.isPowerSavingAvailable()) {
            powerTip = Html.fromHtml(AppContext.get().getString(R.string.power_saving_tip, "后台"));
        }

        row = this.createFuncItem(R.drawable.ic_cqsd2, "超强省电", powerTip, true, PowerSavingActivity.class, "powerClean", 0.0f);
        if (row != null) {
            this.funListContainer.addView(row);
        }

        // The notification row, when enabled, comes last and has no divider below it.
        if (FeatureFlags.isNotificationGuideEnabled()) {
            row = this.createFuncItem(R.drawable.ic_tzlql2, "通知栏清理", "远离通知打扰", false, NotificationGuideActivity.class, "notificationClean", 0.0f);
            if (row != null) {
                this.funListContainer.addView(row);
            }
        }
    }

    /**
     * Inflates one list row unattached, so the caller adds it, and returns null without a context;
     * callers then skip the row. The click starts activityClass in a new task. The cooling target
     * also gets cutDownTemp and clears showCpuCoolTip, and the power-saving target clears
     * showPowerTip, so the next rebuild shows plain subtitles.
     */
    private View createFuncItem(@DrawableRes int iconRes, String title, CharSequence subtitle, boolean showDivider, Class<? extends Activity> activityClass, String str3, float cutDownTemp) {
        final Context context = getContext();
        if (context == null) {
            return null;
        }
        View row = LayoutInflater.from(context).inflate(R.layout.layout_clean_list_func_item, this.funListContainer, false);
        ((ImageView) row.findViewById(R.id.listFuncIcon)).setImageResource(iconRes);
        ((TextView) row.findViewById(R.id.listFuncText)).setText(title);
        ((TextView) row.findViewById(R.id.listFuncSubText)).setText(subtitle);
        row.findViewById(R.id.divider).setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        if (activityClass != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is built on the application context but started below through the
                    // fragment context captured when the row was made.
                    Intent intent = new Intent(AppContext.get(), activityClass);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (activityClass == CpuCoolActivity.class) {
                        intent.putExtra("key_cut_down_temp", cutDownTemp);
                        CleanFragment.showCpuCoolTip = false;
                    } else if (activityClass == PowerSavingActivity.class) {
                        CleanFragment.showPowerTip = false;
                    }
                    context.startActivity(intent);
                }
            });
        }
        return row;
    }

    /**
     * Returns before binding anything when there is no activity, leaving every view field null.
     * The order matters: the adapter must exist before setupFunList, and actionButton must be
     * bound before initListeners sets its click handler.
     */
    private void initViews(View view) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        this.funRecycler = view.findViewById(R.id.gri_function_container);
        this.funListContainer = view.findViewById(R.id.listFunctionContainer);
        this.bottomAdContainer = view.findViewById(R.id.adContainer);
        // Three shortcuts per row.
        this.funRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        this.funRecycler.addItemDecoration(new SpaceItemDecoration());
        // The adapter receives ensureStoragePermission as a method reference; that method returns
        // true only when storage access is already there.
        this.funAdapter = new GridFunAdapter(activity, this::ensureStoragePermission);

        this.funRecycler.setAdapter(this.funAdapter);
        this.scanIcon = view.findViewById(R.id.iv_scan);
        this.sizeLayout = view.findViewById(R.id.rl_size_and_unit);
        this.sizeText = view.findViewById(R.id.tv_size);
        this.sizeUnitText = view.findViewById(R.id.tv_unit);
        this.tipText = view.findViewById(R.id.tv_tip_no_garbage);
        this.scanStatusText = view.findViewById(R.id.tv_scan_status);
        this.actionButton = view.findViewById(R.id.tv_clean_btn);
        this.cleanHistoryText = view.findViewById(R.id.tv_clean_history);
        this.scrollView = view.findViewById(R.id.scrollview);
        this.scanEndIcon = view.findViewById(R.id.iv_scan_end);
        this.spreadView = view.findViewById(R.id.spread_view);
        this.centerLayout = view.findViewById(R.id.rl_center_layout);
        this.noGarbageAnim = view.findViewById(R.id.lottie_no_garbage);
        this.topAdContainer = view.findViewById(R.id.topAdContainer);

        setupFunList();
        initListeners();
        updateCleanHistory();
        startScanIconRotation();
    }

    /**
     * Shows the lifetime cleaned total and hides the line when it is zero. The scroll listener is
     * also bound here, so it is bound only when the history view exists.
     */
    private void updateCleanHistory() {
        if (this.cleanHistoryText != null) {
            long cleanTotal = CleanRecord.getCleanTotal(getActivity(), 0L);
            if (cleanTotal != 0) {
                this.cleanHistoryText.setVisibility(View.VISIBLE);
                this.cleanHistoryText.setText("已累计为您清理" + SizeFormatter2.format(cleanTotal));
            } else {
                this.cleanHistoryText.setVisibility(View.GONE);
            }


            this.scrollView.setOnScrollChangeListener(new ScrollListener(this));
        }
    }

    private void initListeners() {
        this.actionButton.setOnClickListener(this::onActionButtonClick);
        // Pulse scales from 1.0 to 1.1 around the center, 333 ms each way and reversing forever;
        // showScanResult(true) starts it and the other states cancel it.
        this.pulseAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.pulseAnimation.setDuration(333L);
        this.pulseAnimation.setRepeatCount(Animation.INFINITE);
        this.pulseAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Dispatches on the Integer tag that the state methods put on the button; a tap with no
     * Integer tag does nothing.
     */
    private void onActionButtonClick(View view) {
        if (view != null && (view.getTag() instanceof Integer)) {
            int tag = (Integer) view.getTag();
            if (tag == BUTTON_TAG_CLEAN) {
                // An empty channel, or one containing "store", opens the clean flow directly and
                // sets cleanLaunchedFlag; any other channel opens the scan result screen first.
                String channel = SettingsStore.INSTANCE.getString("src_channel", "");
                if (channel.contains("store") || TextUtils.isEmpty(channel)) {
                    this.openCleanActivity();
                    cleanLaunchedFlag = true;
                } else {
                    this.openScanResultActivity();
                }
            } else if (tag == BUTTON_TAG_SCANNING) {
                // Stopping a scan: release the manager and note the pause, so initialScanOnce
                // leaves the grid alone until the scan reports done.
                if (this.scanManager != null) {
                    this.scanManager.release();
                    this.cleanPaused = true;
                }
            } else if (tag == BUTTON_TAG_SCAN) {
                // Within five minutes of the last clean, no real scan runs: the scan animation
                // plays for 2000 ms and then the empty result is shown.
                if (this.isRecentlyCleaned()) {

                    this.startScanAnimation();
                    this.actionButton.postDelayed(() -> {
                        stopScanAnimation();
                        showScanResult(false);
                    }, 2000L);
                } else {
                    this.onScanRequested();
                }
            }
        }
    }

    /**
     * Forced scan path for the button. On API 30 and above with target 30 or higher, missing
     * all-files access opens the explanation dialog instead; lower targets count as granted.
     */
    private void onScanRequested() {
        if (this.isAdded() && this.getActivity() != null) {
            if (Build.VERSION.SDK_INT >= 30) {
                boolean externalStorageManager = true;

                if (this.requireActivity().getApplicationInfo().targetSdkVersion >= 30) {
                    externalStorageManager = Environment.isExternalStorageManager();
                }

                if (!externalStorageManager) {
                    this.showFilePermissionDialog();
                    return;
                }
            }

            this.startScan(true);
        }
    }

    /**
     * Does nothing while a dialog is already showing, so repeated taps don't stack dialogs; the
     * no-permission state is drawn behind the new dialog.
     */
    private void showFilePermissionDialog() {
        if (this.permissionDialog == null || !this.permissionDialog.isShowing()) {
            this.showNoPermissionState();
            this.permissionDialog = DialogBuilder.create(
                    requireActivity(),
                    R.string.file_permission_title,
                    R.string.file_permission_detail,
                    R.string.install_step_start,
                    this::onPermissionDialogConfirm
            );
            this.permissionDialog.setCancelable(true);
            this.permissionDialog.setCanceledOnTouchOutside(true);
            this.permissionDialog.show();
        }
    }

    /**
     * Cancels and forgets the dialog, flags the pending grant, then opens the system all-files
     * access screen for this package.
     */
    private void onPermissionDialogConfirm(View view) {
        this.permissionDialog.cancel();
        this.permissionDialog = null;
        this.pendingAllFilesPermission = true;
        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(requireActivity().getPackageName()).toString()));
        // Request code 273 is the one onActivityResult matches.
        startActivityForResult(intent, 273);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The grant is read from Environment rather than from resultCode, so backing out of the
        // settings screen is judged by the real access state.
        if (Build.VERSION.SDK_INT >= 30 && requestCode == 273) {
            if (!Environment.isExternalStorageManager()) {
                ToastUtil.showToast("请打开允许访问文件管理权限！");
                this.showMissingPermissionState();
            } else {
                ToastUtil.showToast("权限授权成功，开始扫描垃圾");
                this.startScan(true);
            }
            this.pendingAllFilesPermission = false;
        }
    }

    /**
     * Returns true when storage access is already held. Otherwise it starts the matching request
     * (the all-files dialog on API 30 and above, the runtime permission dialog below) and returns
     * false, so the caller must act again after the grant.
     */
    private boolean ensureStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                return true;
            }
            ToastUtil.showToast("请打开允许访问文件管理权限！");
            this.showFilePermissionDialog();
        } else {
            if (PermissionHelper.INSTANCE.checkPermissions(this.requireActivity(), PermissionHelper.INSTANCE.getStoragePermissions())) {
                return true;
            }
            new PermissionReqDialog(2, this.requireActivity(), "请打开权限，用于更好的提供清理垃圾和文件管理服务", 99, R.style.DialogAnim, new PermissionResultCallback(this)).show();

        }
        return false;
    }

    /**
     * A null view means onCreateView has not run yet. Once the stored reject flag is set, nothing
     * is asked; with permission already held, the downloading app list is refreshed instead.
     */
    private void requestStoragePermission(View view) {
        if (view == null) {
            return;
        }
        if (SettingsStore.INSTANCE.getBoolean("sp_key_storage_request_reject", false)) {
            return;
        }
        if (!PermissionHelper.INSTANCE.checkPermissions(this.getActivity(), PermissionHelper.INSTANCE.getStoragePermissions())) {
            new PermissionReqDialog(2, this.requireActivity(), "请打开权限，用于更好的提供清理垃圾和文件管理服务", 99, R.style.DialogAnim, new PermissionDialogCallback(this)).show();
        } else {
            DownloadManager.getInstance().getDownloadingApps();
        }
    }

    private void startScanIconRotation() {
        // The getAnimation check keeps repeated calls from restarting the 1000 ms rotation of the
        // end icon.
        if (this.scanEndIcon != null && this.scanEndIcon.getAnimation() == null) {
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(1000L);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            this.scanEndIcon.startAnimation(rotateAnimation);
        }
    }

    /**
     * Runs its body only while needsRefresh is true and no scan was stopped. It marks the grid's
     * cache data dirty, then subscribes to the alternate CacheScanTask so the grid refreshes when
     * that task completes. If the task already reports full and available, the refresh is posted
     * at once.
     */
    private void initialScanOnce() {
        if (needsRefresh) {
            needsRefresh = false;
            if (!this.cleanPaused) {
                if (this.funAdapter != null) {
                    GridFunAdapter.cacheDirty = true;
                    this.funAdapter.notifyDataSetChanged();
                }

                CacheScanTask.getAlternateInstance().setListener(new ScanListener3() {
                    @Override
                    public void update(boolean running) {
                    }

                    @Override
                    public void onScanStart() {
                    }

                    @Override
                    public void onScanComplete() {
                        CleanFragment.this.refreshAdapterDelayed();
                    }
                });
                CacheScanTask.getAlternateInstance().getCacheDir();
                if (CacheScanTask.getAlternateInstance().isFull() && CacheScanTask.getAlternateInstance().isAvailable()) {
                    this.refreshAdapterDelayed();
                }
            }
        }
    }

    /**
     * Despite the name, no delay is added: the update is posted to the main thread, dropped if the
     * fragment or its activity is gone by then, and marks junk data dirty before notifying.
     */
    private void refreshAdapterDelayed() {
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                if (!CleanFragment.this.isAdded()) {
                    return;
                }
                if (!ActivityStates.isAlive(CleanFragment.this.getActivity())) {
                    return;
                }
                if (CleanFragment.this.funAdapter != null) {
                    GridFunAdapter.junkDirty = true;
                    CleanFragment.this.funAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A forced call, or one at least 30 s after lastScanTime, records the time, refreshes the
     * downloading app list on a new thread and starts a scan. Any other call only prepares the
     * manager, with force mirroring scanPending. Example: a non-forced call 12 s after the last
     * scan only prepares.
     */
    private void startScan(boolean force) {
        long currentTimeMillis = System.currentTimeMillis();
        if (force || currentTimeMillis - this.lastScanTime >= SCAN_INTERVAL_MS) {
            this.lastScanTime = currentTimeMillis;
            new Thread(() -> {
                DownloadManager.getInstance().getDownloadingApps();
            }).start();
            if (this.scanManager != null) {
                this.scanManager.startScan();
                return;
            }
            return;
        }
        if (this.scanManager != null) {
            this.scanManager.prepareScan();
            this.scanManager.setForce(this.scanPending);
        }
    }

    /**
     * First check after the view is built. A pending empty result is just redrawn, and missing
     * all-files access shows the missing-permission state without a dialog. A finished scan result
     * is reused: a size above zero shows the clean state, zero shows the empty state. Otherwise a
     * scan is tried 300 ms later.
     */
    private void checkAndStartScan() {
        if (this.isAdded() && this.getActivity() != null) {
            if (this.scanPending) {
                this.showScanResult(false);
                return;
            }
            if (Build.VERSION.SDK_INT >= 30) {
                boolean externalStorageManager = true;

                if (this.requireActivity().getApplicationInfo().targetSdkVersion >= 30) {
                    externalStorageManager = Environment.isExternalStorageManager();
                }

                if (!externalStorageManager) {
                    this.showMissingPermissionState();
                    return;
                }
            }
            // The delayed caller in onCreateView checks scanManager for null before reaching here;
            // this line relies on that.
            if (this.scanManager.hasResult() && !this.scanManager.isScanning()) {
                if (this.scanManager.getScannedSize() > 0) {
                    this.showScanResult(true);
                } else {
                    this.showScanResult(false);
                }
            } else {
                ThreadUtils.runDelayed(this::startScanIfAttached, DELAY_MS);
            }
        }
    }

    /**
     * The delay can outlive the fragment, so attachment and the manager are checked again before
     * an interval-limited scan.
     */
    private void startScanIfAttached() {
        if (this.isAdded() && this.scanManager != null) {
            this.startScanIfDue();
        }
    }

    /**
     * Same access check as onScanRequested, but the scan is non-forced and starts only if 30 s
     * have passed since the last one.
     */
    private void checkStoragePermission() {
        if (this.isAdded() && this.getActivity() != null) {
            if (Build.VERSION.SDK_INT >= 30) {
                boolean externalStorageManager = true;

                if (this.requireActivity().getApplicationInfo().targetSdkVersion >= 30) {
                    externalStorageManager = Environment.isExternalStorageManager();
                }
                if (!externalStorageManager) {
                    this.showFilePermissionDialog();
                    return;
                }
            }

            this.startScanIfDue();
        }
    }

    private void startScanIfDue() {
        this.startScan(false);
    }

    /**
     * After removal, isRecentlyCleaned reads the default 0 and returns false.
     */
    private void clearLastCleanTime() {
        if (this.getActivity() != null) {
            SettingsStore.INSTANCE.remove(LAST_CLEAN_TIME_KEY);
        }
    }

    /**
     * Example: stored 1 000 000 and now 1 200 000 gives 200 000, under 300 000, so true. A missing
     * key reads 0 and gives false, and so does a call with no activity.
     */
    private boolean isRecentlyCleaned() {
        if (this.getActivity() != null) {
            long lastCleanTime = SettingsStore.INSTANCE.getLong(LAST_CLEAN_TIME_KEY, 0L);
            long currentTimeMillis = System.currentTimeMillis();
            return lastCleanTime > 0L && (currentTimeMillis - lastCleanTime) < CLEAN_COOLDOWN_MS;
        }
        return false;
    }

    private void saveLastCleanTime() {
        long currentTimeMillis = System.currentTimeMillis();
        if (this.getActivity() != null) {
            // Stores the time taken above; with no activity nothing is saved.
            SettingsStore.INSTANCE.putLong(LAST_CLEAN_TIME_KEY, currentTimeMillis);
            return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        try {
            // A registration failure is only printed; the fragment then runs without RefreshEvent
            // or ReservedHolder events.
            EventBusHolder.getInstance().register(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // The manager is created before onCreateView, whose delayed check and views rely on it,
        // with this fragment as its callback.
        this.scanManager = ScanManager.create(this.getContext(), this);
        this.firstResume = true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.sticky_layout_clean, viewGroup, false);
        this.initViews(this.rootView);

        // One second after the view is built, runs the first scan check unless a result is
        // pending; isAdded is checked again because the fragment may be gone by then.
        ThreadUtils.runDelayed(new Runnable() {
            public void run() {
                if (CleanFragment.this.isAdded()) {
                    if (CleanFragment.this.scanManager != null) {
                        if (CleanFragment.this.scanPending) {
                            return;
                        }
                        CleanFragment.this.checkAndStartScan();
                    }
                }
            }
        }, 1000L);

        // Entry type 0 asks for storage permission right away; other types ask in onHiddenChanged.
        if (this.entryType == 0) {
            this.requestStoragePermission(this.rootView);
        }

        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the manager before releasing it and unregisters from EventBus; an unregister
        // failure is only printed.
        this.setSpinnerActive(false);

        if (this.scanManager != null) {
            this.scanManager.setRunning(false);
            this.scanManager.release();
        }

        try {
            EventBusHolder.getInstance().unregister(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // Intentionally empty.
    private void setSpinnerActive(boolean active) {
    }

    private void onScanEvent() {
    }

    /**
     * Delivered on the main thread by EventBus, and forwarded only while the fragment is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReservedHolder reservedHolder) {
        if (isAdded()) {
            this.onScanEvent();
        }
    }

    /**
     * Marks the result as pending, records the clean time and clears old results. The empty state
     * is drawn only when its views exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent refreshEvent) {
        this.scanPending = true;
        this.saveLastCleanTime();

        if (this.scanManager != null) {
            // Old results are dropped, so a later reuse in checkAndStartScan cannot show the size
            // from before the clean.
            this.scanManager.clearAll();
        }

        if (this.isAdded() && this.sizeLayout != null && this.tipText != null && this.actionButton != null) {
            this.showScanResult(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The host hears about the change before the superclass handles it.
        if (this.hostCallback != null) {
            this.hostCallback.onVisibilityChanged(hidden, this.getActivity());
        }

        super.onHiddenChanged(hidden);


        // On becoming visible, non-zero entry types make their storage request here, and both ads
        // are reloaded on every show.
        if (!hidden) {
            if (this.entryType != 0) {
                this.requestStoragePermission(this.rootView);
            }

            this.refreshAds();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (this.getActivity() != null) {
            // Forwarded to PermissionHelper only when an activity exists.
            PermissionHelper.INSTANCE.onRequestPermissionsResult(this.getActivity(), requestCode, permissions, grantResults);
        }

        if (this.rootView != null) {
            // The tips panel is hidden and the downloading list is refreshed, whatever
            // the permission result.
            this.rootView.findViewById(R.id.permission_tips).setVisibility(View.GONE);
        }

        DownloadManager.getInstance().getDownloadingApps();
    }

    @Override
    public void onResume() {
        // Each resume rebuilds the list rows. After the first resume it rechecks scan state and
        // history when no scan is running, and a pending all-files grant that is now held starts a
        // forced scan. firstResume is cleared only at the end, so the checks above still see the
        // first resume.
        super.onResume();

        // Inside the clean activity, ads are reloaded on resume; elsewhere onHiddenChanged reloads
        // them.
        if (this.getActivity() instanceof CleanActivity) {
            this.refreshAds();
        }

        this.refreshFuncItems();

        if (!this.firstResume) {
            if (this.scanManager != null && !this.scanManager.isScanning()) {
                this.resumeScan();
                this.updateCleanHistory();
            }
        }

        if (this.pendingAllFilesPermission && Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            this.pendingAllFilesPermission = false;
            this.startScan(true);
        }

        if (this.isAdded() && this.isVisible()) {
            if (this.funAdapter != null) {
                this.funAdapter.notifyDataSetChanged();
            }
        }

        this.firstResume = false;
        // Reports the current scroll position to scrollCallback on each resume, not only when the
        // user scrolls.
        if (this.scrollView != null && scrollCallback != null) {
            scrollCallback.onScrollChanged(this.scrollView);
        }
    }

    /**
     * Without access, a pending empty result stays drawn, otherwise the missing-permission state
     * shows. With access, a scan starts once 30 s have passed since the last one; sooner, the
     * manager is only prepared, with force set from scanPending.
     */
    private void resumeScan() {
        if (this.isAdded() && this.getActivity() != null) {
            boolean externalStorageManager = true;

            if (Build.VERSION.SDK_INT >= 30 && this.requireActivity().getApplicationInfo().targetSdkVersion >= 30) {
                externalStorageManager = Environment.isExternalStorageManager();
            }

            if (!externalStorageManager) {
                if (this.scanPending) {
                    this.showScanResult(false);
                    return;
                }
                this.showMissingPermissionState();
                return;
            }

            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.lastScanTime >= SCAN_INTERVAL_MS) {
                this.startScanIfDue();
                return;
            }

            if (this.scanManager != null) {
                this.scanManager.prepareScan();
                if (this.scanPending) {
                    this.scanManager.setForce(true);
                } else {
                    this.scanManager.setForce(this.scanPending);
                }
            }
        }
    }

    private void retryResumeScan() {
        this.resumeScan();
    }

    /**
     * Tag 3 sends the next tap back through the permission and scan path.
     */
    private void showMissingPermissionState() {
        // Runs only once views are bound; scanIcon, spreadView, noGarbageAnim and scanStatusText
        // are taken to be bound whenever these three are.
        if (this.isAdded() && this.sizeLayout != null && this.tipText != null && this.actionButton != null) {
            this.scanIcon.setVisibility(View.GONE);
            this.spreadView.setVisibility(View.GONE);
            this.sizeLayout.setVisibility(View.VISIBLE);

            if (this.sizeText != null && this.sizeUnitText != null) {
                this.sizeText.setText("--");
                this.sizeUnitText.setText("MB");
            }

            this.tipText.setVisibility(View.VISIBLE);
            this.tipText.setText("缺少权限，请授权！");
            this.noGarbageAnim.setVisibility(View.INVISIBLE);
            this.noGarbageAnim.cancelAnimation();
            this.scanStatusText.setVisibility(View.GONE);
            this.actionButton.setTag(BUTTON_TAG_SCAN);
            this.actionButton.setText("开启权限");
            this.actionButton.setBackgroundResource(R.drawable.button_scan_bg);
            this.actionButton.setAlpha(1.0f);
        }
    }

    /**
     * Same layout as showMissingPermissionState with its own tip and button text;
     * showFilePermissionDialog draws it behind the dialog.
     */
    private void showNoPermissionState() {
        if (this.isAdded() && this.sizeLayout != null && this.tipText != null && this.actionButton != null) {
            this.scanIcon.setVisibility(View.GONE);
            this.spreadView.setVisibility(View.GONE);
            this.sizeLayout.setVisibility(View.VISIBLE);

            if (this.sizeText != null && this.sizeUnitText != null) {
                this.sizeText.setText("--");
                this.sizeUnitText.setText("MB");
            }

            this.tipText.setVisibility(View.VISIBLE);
            this.tipText.setText("无权限，请授权！");
            this.noGarbageAnim.setVisibility(View.INVISIBLE);
            this.noGarbageAnim.cancelAnimation();
            this.scanStatusText.setVisibility(View.GONE);
            this.actionButton.setTag(BUTTON_TAG_SCAN);
            this.actionButton.setText("授权并扫描");
            this.actionButton.setBackgroundResource(R.drawable.button_scan_bg);
            this.actionButton.setAlpha(1.0f);
        }
    }

    /**
     * Static accessors give callers outside this class the private members; refreshSizeText is
     * also used by the onSizeChanged runnable.
     */
    public static void refreshSizeText(CleanFragment fragment) {
        fragment.updateSizeText();
    }

    public static void triggerAdapterRefresh(CleanFragment fragment) {
        fragment.refreshAdapterDelayed();
    }

    public static GridFunAdapter getFunAdapter(CleanFragment fragment) {
        return fragment.funAdapter;
    }

    public static boolean isScanPending(CleanFragment fragment) {
        return fragment.scanPending;
    }

    public static void runInitialScan(CleanFragment fragment) {
        fragment.initialScanOnce();
    }

    public static void runPermissionCheck(CleanFragment fragment) {
        fragment.checkAndStartScan();
    }

    public static ScanManager getScanManager(CleanFragment fragment) {
        return fragment.scanManager;
    }

    /**
     * The extras tell the opened screen to show the scan result and record entry point 4.
     */
    public void openScanResultActivity() {
        Intent intent = new Intent(this.getActivity(), SilverActivity.class);
        intent.putExtra("key_show_scan_result", true);
        intent.putExtra("from", 4);
        this.startActivity(intent);
    }

    /**
     * Ignores the offsets and only hands the scroll view to scrollCallback, if one is set.
     */
    private void handleScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged(nestedScrollView);
        }
    }

    public void handleScrollChange2(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged(nestedScrollView);
        }
    }

    /**
     * The string argument is not used; the size is read again from scanManager inside a UI-thread
     * runnable, and only while the activity is alive.
     */
    @Override
    public void onSizeChanged(String str) {
        if (this.isAdded()) {
            Activity activity = this.getActivity();
            if (ActivityStates.isAlive(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CleanFragment.refreshSizeText(CleanFragment.this);
                    }
                });
            }
        }
    }

    /**
     * Splits the scanned size into number and unit; if the formatter returns null or anything
     * other than two parts, the old text stays.
     */
    private void updateSizeText() {
        String[] formatParts;
        if (this.scanManager != null && this.sizeText != null && this.sizeUnitText != null && (formatParts = SizeFormatter2.formatParts(this.scanManager.getScannedSize())) != null && formatParts.length == 2) {
            this.sizeText.setText(formatParts[0]);
            this.sizeUnitText.setText(formatParts[1]);
        }
    }

    /**
     * Switches the center area to scanning. The scan icon turns every 1500 ms and a burst of 20
     * particles comes from its center. The size resets to the formatted zero, the button is tagged
     * scanning at 60% opacity with no pulse, and scanPending is cleared.
     */
    @Override
    public void startScanAnimation() {
        if (this.isAdded()) {
            startScanIconRotation();


            this.scanIcon.setVisibility(View.VISIBLE);
            this.spreadView.setVisibility(View.VISIBLE);

            if (this.scanIcon != null && this.scanIcon.getAnimation() == null) {
                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(1500L);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setStartOffset(10L);
                this.scanIcon.startAnimation(rotateAnimation);
            }

            if (this.scanIcon != null) {
                // Each call replaces the previous emitter with a new one.
                this.particleEmitter = new ParticleEmitter(this.getActivity());
                int[] location = new int[2];
                this.scanIcon.getLocationInWindow(location);

                // A 0 on either axis is taken as not yet laid out, and no particles are emitted.
                // Example: an 80×80 icon at (100, 400) emits from (140, 440).
                if (location[0] != 0 && location[1] != 0) {
                    location[0] += this.scanIcon.getWidth() / 2;
                    location[1] += this.scanIcon.getHeight() / 2;
                    this.particleEmitter.clear();
                    this.particleEmitter.active = true;

                    for (int i = 0; i < 20; i++) {
                        this.particleEmitter.emit(this.centerLayout, this.getActivity(), this.scanIcon);
                    }
                }
            }

            if (this.sizeLayout != null && this.tipText != null && this.scanStatusText != null) {
                this.sizeLayout.setVisibility(View.VISIBLE);
                this.tipText.setVisibility(View.GONE);
                this.noGarbageAnim.setVisibility(View.GONE);
                this.noGarbageAnim.cancelAnimation();
            }


            this.setSpinnerActive(false);

            if (this.actionButton != null) {
                this.actionButton.setText(this.getString(R.string.scaning));
                this.actionButton.setTag(BUTTON_TAG_SCANNING);

                if (this.actionButton.getAnimation() != null) {
                    this.pulseAnimation.cancel();
                    this.actionButton.setAnimation(null);
                }

                this.actionButton.setAlpha(0.6f);
            }

            if (this.funAdapter != null) {
                this.funAdapter.setLoading(false);
            }

            if (this.sizeText != null && this.sizeUnitText != null) {
                String[] formatParts = SizeFormatter2.formatParts(0L);
                if (formatParts != null && formatParts.length == 2) {
                    this.sizeText.setText(formatParts[0]);
                    this.sizeUnitText.setText(formatParts[1]);
                }
            }

            this.scanPending = false;
        }
    }

    /**
     * true draws the clean state: size, link to the details, clean tag and pulsing button. false
     * draws the empty state: tip text, Lottie animation, rescan tag, stopped end icon and pulse,
     * and the adapter set to loading.
     */
    @Override
    public void showScanResult(boolean hasResult) {
        if (this.isAdded() && this.sizeLayout != null && this.tipText != null && this.scanStatusText != null && this.actionButton != null) {
            this.scanIcon.setVisibility(View.GONE);
            this.actionButton.setBackgroundResource(R.drawable.button_scan_bg);
            this.actionButton.setAlpha(1.0f);

            if (hasResult) {
                this.spreadView.setVisibility(View.VISIBLE);
                this.sizeLayout.setVisibility(View.VISIBLE);
                this.tipText.setVisibility(View.GONE);
                this.noGarbageAnim.setVisibility(View.GONE);
                this.noGarbageAnim.cancelAnimation();
                this.scanStatusText.setVisibility(View.VISIBLE);
                this.scanStatusText.setText(this.getString(R.string.goto_clean_detail));
                this.setSpinnerActive(false);
                // The status line becomes a link to the scan result screen; the empty state
                // removes it again.
                this.scanStatusText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        CleanFragment.this.openScanResultActivity();
                    }
                });
                this.actionButton.setTag(BUTTON_TAG_CLEAN);
                this.actionButton.setText(this.getString(R.string.clean));
                this.updateSizeText();
                // Clearing scanPending lets later checks reuse or redo this result.
                this.scanPending = false;

                if (this.actionButton.getAnimation() == null) {
                    this.actionButton.startAnimation(this.pulseAnimation);
                }

                if (this.funAdapter != null) {
                    this.funAdapter.setLoading(false);
                }
            } else {
                this.spreadView.setVisibility(View.GONE);
                this.sizeLayout.setVisibility(View.GONE);
                this.tipText.setVisibility(View.VISIBLE);
                this.tipText.setText("手机非常干净");
                this.noGarbageAnim.setVisibility(View.VISIBLE);
                this.noGarbageAnim.playAnimation();
                this.scanStatusText.setVisibility(View.GONE);
                this.actionButton.setTag(BUTTON_TAG_SCAN);
                this.actionButton.setText(this.getString(R.string.scan_again));
                this.scanStatusText.setOnClickListener(null);
                // Marks the empty state as pending, so the first scan check only redraws it.
                this.scanPending = true;
                this.setSpinnerActive(true);

                if (this.scanEndIcon != null && this.scanEndIcon.getAnimation() != null) {
                    this.scanEndIcon.clearAnimation();
                }

                if (this.actionButton.getAnimation() != null) {
                    this.pulseAnimation.cancel();
                    this.actionButton.setAnimation(null);
                }

                if (this.funAdapter != null) {
                    this.funAdapter.setLoading(true);
                }
            }

        }
    }

    /**
     * Only STATUS_DONE matters. The manager is released and initialScanOnce runs inside a
     * UI-thread runnable. cleanPaused is cleared after the post, but runOnUiThread runs the block
     * at once when already on the UI thread, and then initialScanOnce sees the old value.
     */
    @Override
    public void onScanStateChanged(int state) {
        if (state != CacheSizeScanner.STATUS_DONE) {
            return;
        }

        if (this.isAdded()) {
            Activity activity = this.getActivity();
            if (ActivityStates.isAlive(activity)) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (CleanFragment.this.isAdded() && CleanFragment.this.scanManager != null) {
                            CleanFragment.this.scanManager.release();
                            CleanFragment.this.initialScanOnce();
                        }
                    }
                });
            }
        }

        this.cleanPaused = false;
    }

    /**
     * Particles are stopped only when the scan icon was animating; startScanAnimation always
     * creates the emitter before starting that animation.
     */
    @Override
    public void stopScanAnimation() {
        if (this.isAdded()) {
            if (this.scanIcon != null && this.scanIcon.getAnimation() != null) {
                this.scanIcon.getAnimation().cancel();
                this.scanIcon.setAnimation(null);
                this.particleEmitter.stop();
            }

        }
    }

    /**
     * Opens the result screen straight into cleaning, entry point 4, unless the activity is
     * already destroyed.
     */
    public void openCleanActivity() {
        if (this.isAdded()) {
            if (!ActivityStates.isDestroyed(this.getActivity())) {
                Intent intent = new Intent(this.getActivity(), SilverActivity.class);
                intent.putExtra("key_show_start_clean", true);
                intent.putExtra("from", 4);
                this.startActivity(intent);
            }
        }
    }


    private void refreshAds() {
        this.loadAds();
    }

    /**
     * Returns without loading when isAllowedWithPrivacy is true. Otherwise each call destroys the
     * previous top and bottom ads before loading new ones into their containers, at screen width
     * minus 10.
     */
    private void loadAds() {
        if (AppUtilsKt.isAllowedWithPrivacy(AppContext.get())) {
            return;
        }
        if (getActivity() != null) {
            if (topAdView != null) {
                topAdView.destroy();
            }
            topAdView = AdLoader.load(
                    getActivity(),
                    topAdContainer,
                    AdSlot2.topSlot,
                    ScreenUtils.getScreenWidth(getActivity()) - 10,
                    -1
            );
            if (bottomAdView != null) {
                bottomAdView.destroy();
            }
            bottomAdView=AdLoader.load(
                    getActivity(),
                    bottomAdContainer,
                    AdSlot2.bottomSlot,
                    ScreenUtils.getScreenWidth(getActivity()) - 10,
                    -1
            );
        }

    }

    /**
     * Entry point that fills and shows the tips panel; returns null as its Unit value.
     */
    public Unit onPermissionTipsRequested() {
        getPermissionTipsResult();
        return null;
    }

    /**
     * Entry point that fills and shows the storage tips panel; returns null as its Unit value.
     */
    public Unit onStorageTipsRequested() {
        getStorageTipsResult();
        return null;
    }

}
