/*
 * Starts the TTAdSdk mediation SDK once per process and holds back work that needs a ready SDK
 * until its start callback reports success. init stores the context and analytics config, then
 * initSdk builds the config through buildAdConfig and calls TTAdSdk.init and start. On success,
 * sdkReady is set and every DeferredTask queued in pendingTasks is replayed. preloadWhenReady and
 * updateUserSegment queue themselves while the SDK is not ready, and clear their own queue slot
 * once they really run. scheduleUserSegmentUpdate throttles segment updates until preloadTimeoutMs
 * have passed since lastInitTime, and two TTCustomController builders turn the pm_state setting
 * and MainThreadRunner checks into device-data permissions.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// 广告SDK初始化和预加载管理类
public class AdManager {

    /**
     * Bound to the main looper, so delayed segment updates run on the main thread.
     * scheduleUserSegmentUpdate is the only code that posts to it, which is why it can clear all
     * of its callbacks.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Taken from SystemClock.elapsedRealtime, so the window keeps counting through deep sleep and
     * ignores wall-clock changes. It is set by buildAdConfig and by updateUserSegment just before
     * a segment is pushed.
     */
    public static long lastInitTime = 0L;  // 上次配置更新的时间戳
    public static Context appContext;  // 上下文
    public static AnalyticsReporter adConfig = new AnalyticsReporter();  // 广告配置
    /**
     * 65000 ms is 65 s. scheduleUserSegmentUpdate measures the remaining wait against lastInitTime
     * with this value.
     */
    public static long preloadTimeoutMs = 65000L;  // 用户分组更新的时间窗口（毫秒）
    public static DeferredTask pendingSegmentTask;  // 待执行的用户分组任务
    public static DeferredTask pendingPreloadTask;  // 待执行的预加载任务
    /**
     * Set only from the TTAdSdk start callback, true on success and false on fail.
     * preloadWhenReady and isRecommendEnabled read it.
     */
    public static boolean sdkReady = false;  // SDK是否已初始化完成
    /**
     * Guards initSdk so that TTAdSdk.init and start run at most once. It is set right after start
     * is requested, before the callback reports an outcome.
     */
    private static boolean initialized = false;
    /**
     * Entries are never taken out of the list. removePendingTask only overwrites them with null,
     * so the list only grows and success() has to skip null slots.
     */
    public static List<DeferredTask> pendingTasks = new ArrayList<>();  // 待执行任务列表

    // 构建广告SDK配置
    public static TTAdConfig buildAdConfig(Context context, String appId, String appName, String channel, boolean debug) {
        // Stamping the time here makes a segment update requested soon after init wait out the
        // rest of preloadTimeoutMs, instead of at once replacing the segment just sent with the
        // config.
        lastInitTime = SystemClock.elapsedRealtime();  // 记录初始化时间
        MediationConfig.Builder builder = new MediationConfig.Builder()
                .setMediationConfigUserInfoForSegment(buildUserSegment(channel));
        // A null result leaves the mediation builder without a custom local config; any returned
        // JSON object is passed on as is.
        JSONObject json = ConfigLoader.loadConfig(context, TextHelper.normalize(""));
        if (json != null) {
            builder.setCustomLocalConfig(json);
        }
        // The first privacy answers given to the SDK come from createPrivacyController. Later
        // updates from updateUserSegment use createCustomController, whose rules differ in places.
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .debug(debug)
                .customController(createPrivacyController())
                .useMediation(true)
                .setMediationConfig(builder.build())
                .build();
    }

    // 构建用户分组信息
    private static MediationConfigUserInfoForSegment buildUserSegment(String channel) {
        HashMap<String, String> map = new HashMap<>();
        MediationConfigUserInfoForSegment segment = new MediationConfigUserInfoForSegment();
        // control is Y while MainThreadRunner.isGmStateValid() holds and N otherwise. userValue is
        // H when the stored user_ad_group flag is true and D when it is false or unset, which
        // gives four possible segment maps.
        if (!MainThreadRunner.isGmStateValid()) {
            map.put("control", "N");
        } else {
            map.put("control", "Y");
        }
        // 根据用户广告分组决定userValue
        if (SettingsStore.instance.getBoolean("user_ad_group", false)) {
            map.put("userValue", "H");
            segment.setCustomInfos(map);
        } else {
            map.put("userValue", "D");
            segment.setCustomInfos(map);
        }
        segment.setChannel(channel);
        return segment;
    }

    // 初始化广告SDK
    public static void init(Context context, String appId, String appName, String channel, AnalyticsReporter adConfig, boolean debug) {
        // Later calls still replace appContext and adConfig. initSdk ignores them once initialized
        // is set, so a new appId or channel has no effect after the first call.
        appContext = context;
        if (adConfig == null) {
            AdManager.adConfig = new AnalyticsReporter();  // 如果传入为空，使用默认配置
        } else {
            AdManager.adConfig = adConfig;
        }
        initSdk(context, appId, appName, channel, debug);
    }

    // 预加载广告
    public static void preloadAd(Activity activity, List<IMediationPreloadRequestInfo> adList) {
        preloadWhenReady(activity, adList);
    }

    // SDK就绪后执行预加载
    public static void preloadWhenReady(Activity activity, List<IMediationPreloadRequestInfo> adList) {
        // While the SDK is not ready, only the first request is queued and later calls are
        // dropped, so the first activity and list are what get preloaded. The queued lambda keeps
        // that activity referenced from pendingTasks.
        if (!sdkReady) {
            if (pendingPreloadTask == null) {
                pendingPreloadTask = () -> preloadWhenReady(activity, adList);
                addPendingTask(pendingPreloadTask);
            }
            return;
        }
        // When success() replays the queued call, this branch runs with sdkReady true and nulls
        // the task's own slot. Nulling instead of removing keeps the list size and indices
        // unchanged while success() is still iterating.
        if (pendingPreloadTask != null) {
            removePendingTask(pendingPreloadTask);
            pendingPreloadTask = null;
        }
        TTAdSdk.getMediationManager().preload(activity, adList, 5, 3);
    }

    // 更新用户分组信息
    private static void updateUserSegment(String channel, boolean updatePrivacy) {
        // Readiness here comes from TTAdSdk.isSdkReady() rather than from the sdkReady field, so
        // the check reflects the SDK's own state at call time.
        if (!TTAdSdk.isSdkReady()) {
            if (pendingSegmentTask == null) {
                pendingSegmentTask = () -> updateUserSegment(channel, updatePrivacy);
                addPendingTask(pendingSegmentTask);
            } else {
                pendingSegmentTask = () -> updateUserSegment(channel, updatePrivacy);
            }
            return;
        }
        // Reached on replay, or when the method is called with the SDK already ready. Clearing
        // pendingSegmentTask lets a later early call queue a fresh task.
        if (pendingSegmentTask != null) {
            removePendingTask(pendingSegmentTask);
            pendingSegmentTask = null;
        }
        // The map is rebuilt with the same control and userValue rules as buildUserSegment, so the
        // current settings are read again at update time.
        HashMap<String, String> map = new HashMap<>();
        MediationConfigUserInfoForSegment segment = new MediationConfigUserInfoForSegment();
        segment.setChannel(channel);
        if (!MainThreadRunner.isGmStateValid()) {
            map.put("control", "N");
        } else {
            map.put("control", "Y");
        }
        if (SettingsStore.instance.getBoolean("user_ad_group", false)) {
            map.put("userValue", "H");
            segment.setCustomInfos(map);
        } else {
            map.put("userValue", "D");
            segment.setCustomInfos(map);
        }
        // Any exception from the SDK calls is printed and swallowed, so callers never see a
        // failure. lastInitTime is stamped first, so even a failed push restarts the throttling
        // window.
        try {
            lastInitTime = SystemClock.elapsedRealtime();
            TTAdSdk.getMediationManager().setUserInfoForSegment(segment);
            // The createCustomController answers are sent to the SDK only when updatePrivacy is
            // set.
            if (updatePrivacy) {
                TTAdSdk.getMediationManager().updatePrivacyConfig(createCustomController());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** No ads at all while the privacy check says so. */
    public static boolean shouldHideAd() {
        // Before init sets appContext, AppContext.getContext() is used instead.
        return MainThreadRunner.isAllowedWithPrivacy(appContext != null ? appContext : AppContext.getContext());
    }

    /** Ads between screens run once a slot id is configured and ads are not hidden. */
    public static boolean isAdEnabled() {
        // TextUtils.isEmpty treats a null and an empty slot id alike, so an unset AdSlot2.slotId
        // turns this off whatever the privacy check says.
        return !TextUtils.isEmpty(AdSlot2.slotId) && !shouldHideAd();
    }

    /** Shows the ad between screens (interstitial) over the activity. */
    public static void showAd(Activity activity) {
        AdLoader.showInterstitial(activity, AdSlot2.slotId);
    }

    /** Recommendation prompts are ad pages, so they run once the ad SDK has started. */
    public static boolean isRecommendEnabled() {
        // It turns true only in the start success callback, so this stays false for the whole run
        // if start fails.
        return sdkReady;
    }

    /** Least time between two recommendation prompts: five minutes, as each prompt's own wait. */
    public static long getIntervalMillis() {
        // 5 * 60 * 1000 = 300000 ms; the L suffix makes the product a long.
        return 5 * 60 * 1000L;
    }

    // 调度用户分组更新任务
    public static void scheduleUserSegmentUpdate(String channel, boolean updatePrivacy) {
        // The remaining wait is the window minus the time since lastInitTime. With lastInitTime 20
        // s ago, delay = 65000 - 20000 = 45000 ms and the update is posted; 70 s ago gives -5000,
        // so it runs at once.
        long delay = preloadTimeoutMs - (SystemClock.elapsedRealtime() - lastInitTime);
        // A delay above the window can only come from a lastInitTime later than now, and that case
        // also runs at once instead of waiting longer than the window.
        if (delay <= 0L || delay > preloadTimeoutMs) {
            updateUserSegment(channel, updatePrivacy);
            return;
        }
        // Dropping every earlier post keeps only the newest request, so repeated calls inside the
        // window collapse into one update with the last channel and flag.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(() -> updateUserSegment(channel, updatePrivacy), delay);
    }

    // 初始化SDK
    private static void initSdk(Context context, String appId, String appName, String channel, boolean debug) {
        if (!initialized) {
            TTAdSdk.init(context, buildAdConfig(context, appId, appName, channel, debug));
            // Queued tasks wait for this callback. On fail nothing is replayed and they stay
            // queued.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void fail(int errorCode, String errorMessage) {
                    sdkReady = false;
                }

                @Override
                public void success() {
                    sdkReady = true;
                    // The loop re-reads size on each pass and skips null slots left by
                    // removePendingTask. Tasks it runs may null their own slot but never shrink
                    // the list.
                    if (pendingTasks != null && !pendingTasks.isEmpty()) {
                        for (int i = 0; i < pendingTasks.size(); i++) {
                            if (pendingTasks.get(i) != null) {
                                pendingTasks.get(i).run();
                            }
                        }
                    }
                }
            });
            initialized = true;
        }
    }

    // 添加待执行任务
    public static void addPendingTask(DeferredTask task) {
        // Null tasks are ignored. Duplicates are not checked, so the same task added twice runs
        // twice on success.
        if (task == null) {
            return;
        }
        pendingTasks.add(task);
    }

    // 移除待执行任务
    public static void removePendingTask(DeferredTask task) {
        if (task == null) {
            return;
        }
        // indexOf matches by equals, which for these lambdas means the same instance. A task not
        // in the list gives -1 and the list is left unchanged.
        int index = pendingTasks.indexOf(task);
        if (index < pendingTasks.size() && index >= 0) {
            pendingTasks.set(index, null);
        }
    }

    // 创建隐私控制器
    private static TTCustomController createCustomController() {
        // Each answer is computed at call time from the pm_state setting and MainThreadRunner
        // checks, so it follows changes without rebuilding the controller. The shared rule is
        // (pm_state or not isGmStateValid) and not isPrivacyLinkValid. For example, pm_state true
        // with isPrivacyLinkValid true gives false.
        return new TTCustomController() {
            @Override
            public boolean alist() {
                return (SettingsStore.instance.getBoolean("pm_state", false) || !MainThreadRunner.isGmStateValid()) && !MainThreadRunner.isPrivacyLinkValid();
            }

            @Override
            public @Nullable String getAndroidId() {
                return DeviceIds.getAndroidId(appContext);
            }

            @Override
            public @Nullable String getDevImei() {
                return super.getDevImei();
            }

            @Override
            public @Nullable String getDevOaid() {
                // An empty or null OAID falls back to the TTCustomController default.
                String oaid = OaidProvider.getOaid();
                return TextUtils.isEmpty(oaid) ? super.getDevOaid() : oaid;
            }

            @Override
            public boolean isCanUseAndroidId() {
                return (SettingsStore.instance.getBoolean("pm_state", false) || !MainThreadRunner.isGmStateValid()) && !MainThreadRunner.isPrivacyLinkValid();
            }

            @Override
            public boolean isCanUseLocation() {
                return (SettingsStore.instance.getBoolean("pm_state", false) || !MainThreadRunner.isGmStateValid()) && !MainThreadRunner.isPrivacyLinkValid();
            }

            @Override
            public boolean isCanUsePhoneState() {
                return (SettingsStore.instance.getBoolean("pm_state", false) || !MainThreadRunner.isGmStateValid()) && !MainThreadRunner.isPrivacyLinkValid();
            }
        };
    }

    // 创建隐私配置控制器
    private static TTCustomController createPrivacyController() {
        // Supplied to TTAdConfig at init. Unlike the other controller, alist here ignores
        // isPrivacyLinkValid and is true whenever pm_state is set or isGmStateValid() fails.
        return new TTCustomController() {
            @Override
            public boolean alist() {
                if (SettingsStore.instance.getBoolean("pm_state", false)) {
                    return true;
                }
                return !MainThreadRunner.isGmStateValid();
            }

            @Override
            public String getAndroidId() {
                return DeviceIds.getAndroidId(appContext);
            }

            @Override
            public String getDevOaid() {
                String oaid = OaidProvider.getOaid();
                return TextUtils.isEmpty(oaid) ? super.getDevOaid() : oaid;
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return (SettingsStore.instance.getBoolean("pm_state", false) || !MainThreadRunner.isGmStateValid()) && !MainThreadRunner.isPrivacyLinkValid();
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }

            @Override
            public boolean isCanUseWifiState() {
                // This condition is the exact negation of the shared rule used by
                // isCanUseAndroidId. Wifi state is therefore refused whenever that rule is false,
                // and otherwise left to the default.
                if (!SettingsStore.instance.getBoolean("pm_state", false) && MainThreadRunner.isGmStateValid() || MainThreadRunner.isPrivacyLinkValid()) {
                    return false;
                }
                return super.isCanUseWifiState();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public Map<String, Object> userPrivacyConfig() {
                HashMap<String, Object> config = new HashMap<>();
                // When the shared rule holds, the map comes back empty. In every other case the
                // four listed keys are each set to "0".
                if (SettingsStore.instance.getBoolean("pm_state", false) || !MainThreadRunner.isGmStateValid()) {
                    if (!MainThreadRunner.isPrivacyLinkValid()) return config;
                }
                config.put("netop", "0");
                config.put("mipaddr", "0");
                config.put("wipaddr", "0");
                config.put("installUninstallListen", "0");
                return config;
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                // Both overrides only call the defaults, so the mediation privacy settings keep
                // the library's own values.
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }
        };
    }
}
