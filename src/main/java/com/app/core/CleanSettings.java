/*
 * Static accessors over persisted settings for cleaning, notifications, ads, launch and version
 * state; the class holds no state beyond constant key names. Most values go through the
 * SharedPrefs helper's default store, while the package sets, version, date and several flag
 * values go through getSharedPrefs, the private preferences file named after the package. Writes
 * mostly commit synchronously; a few use apply or putAsyncDefault. Many setters ignore sentinel
 * input such as -1, negatives, null or empty strings, leaving the stored value as it was, and
 * getters return their default until a key is first written.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 存储配置
 */
@SuppressLint("CommitPrefEdits")
public class CleanSettings {

    /**
     * Uses the appLastVersion_new key, separate from the appLastVersion key behind
     * saveAppLastVersion, so the two track independent values.
     */
    public static void setAppLastVersionNew(int version) {
        SharedPrefs.putCommitDefault(appLastVersionNew, version);
    }

    public static int getAppLastVersionNew() {
        return SharedPrefs.getDefault(appLastVersionNew, 0);
    }

    // 通知栏拦截开关
    public static boolean isInterceptNotification() {
        // Defaults to true, so interception is on until setInterceptNotification(false) is stored.
        return SharedPrefs.getDefault(interceptNotification, true);
    }


    // 通知栏拦截开关
    public static void setInterceptNotification(boolean isOpen) {
        SharedPrefs.putCommitDefault(interceptNotification, isOpen);
    }

    private static final String appLastVersionNew = "appLastVersion_new";

    private static final String interceptNotification = "key_intercept_notification";


    private static final String daemonLocalSwitch = "key_daemon_local_switch";
    private static final String daemonRemoteSwitch = "key_daemon_remote_switch";

    /**
     * Store name passed to SharedPrefs.getValue; the two daemon switches are read from this named
     * store rather than the default one, and both read false until written.
     */
    private static final String daemonSwitchPrefsName = "key_daemon_switch_preferences_name";

    public static boolean isDaemonLocalSwitch() {
        return SharedPrefs.getValue(daemonSwitchPrefsName, daemonLocalSwitch, false);
    }

    public static boolean isDaemonRemoteSwitch() {
        return SharedPrefs.getValue(daemonSwitchPrefsName, daemonRemoteSwitch, false);
    }

    public static void markAppNotFirstRun() {
        // After this write isAppFirstRun returns false; until it is called every launch counts as
        // a first run.
        SharedPrefs.putCommitDefault(appFirstRun, false);
    }

    // 角标点击时间
    private static final String badgeClickTime = "key_badge_click_time";

    // 垃圾清理 >>>
    private static final String appFirstRun = "key_app_first_run";

    //是不是第一次运行
    public static boolean isAppFirstRun() {
        return SharedPrefs.getDefault(appFirstRun, true);
    }

    private static final String versionCode = "key_version_code";


    private static final String notifyCleanRetentionTime = "key_notify_clean_retention_time";

    public static long getNotifyCleanRetentionTime() {
        return SharedPrefs.getDefault(notifyCleanRetentionTime, 0L);
    }

    public static void setNotifyCleanRetentionTime(long time) {
        SharedPrefs.putCommitDefault(notifyCleanRetentionTime, time);
    }



    private static final String notifyCleanCount = "key_notify_clean_count"; // 通知栏清理节省垃圾总量

    // 累加通知栏清理节省垃圾总量
    public static void addNotifyCleanCount(long count) {
        if (count > 0) {
            // Non-positive counts are ignored; otherwise the stored total is read and the sum
            // written back, e.g. 500 stored plus 200 gives 700.
            SharedPrefs.putCommitDefault(notifyCleanCount, getNotifyCleanCount() + count);
        }
    }

    //返回通知栏清理节省的垃圾总量
    public static long getNotifyCleanCount() {
        return SharedPrefs.getDefault(notifyCleanCount, 0L);
    }

    private static final String disableCleanPackage = "key_disable_clean_package"; // 永不清理

    // 添加 package 到永久不再清理的集合
    public static void addDisableCleanPackage(String... packages) {
        // A null array changes nothing, while an empty array clears the whole set below.
        if (packages == null) return;
        if (packages.length == 0) {
            // Clearing commits an empty set; the read that follows then finds it empty and, with
            // no items to add, no second write happens.
            getSharedPrefs(AppContext.getContext()).edit().putStringSet(disableCleanPackage, new HashSet<String>()).commit(); // 全部移除
        }
        // The set from getStringSet must not be modified in place, so items are added to a copy
        // that is written back.
        Set<String> result = getDisableCleanPackage(new HashSet<String>());
        HashSet<String> copy = new HashSet<>(result);
        boolean change = false;
        for (String item : packages) {
            // TextUtils.isEmpty also rejects null items; add returns false for packages already
            // present. Example: stored {a}, adding ("a", "", "b") yields {a, b} and one commit.
            if (!TextUtils.isEmpty(item) && copy.add(item)) {
                change = true;
            }
        }
        // Writes only when at least one new package was added.
        if (change) {
            getSharedPrefs(AppContext.getContext()).edit().putStringSet(disableCleanPackage, copy).commit();
        }
    }

    // 从永久不再清理的集合中移除 package
    public static void removeDisableCleanPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) return;
        Set<String> result = getDisableCleanPackage(new HashSet<String>());
        // Nothing is written when the package is not in the set.
        if (result.contains(packageName)) {
            HashSet<String> copy = new HashSet<>(result);
            copy.remove(packageName);
            getSharedPrefs(AppContext.getContext()).edit().putStringSet(disableCleanPackage, copy).commit();
        }
    }

    public static Set<String> getDisableCleanPackage(Set<String> defValues) {
        // Returns defValues when the key is absent; the returned set is the stored instance and
        // should be treated as read-only.
        return getSharedPrefs(AppContext.getContext()).getStringSet(disableCleanPackage, defValues);
    }

    private static final String cleanNotifyTime = "key_clean_notify_time"; // 便捷栏清理提醒通知展示时间
    private static final String cleanNotifyShowGap = "key_clean_notify_show_gap"; // 便捷栏清理提醒通知展示间隔
    private static final String cleanNotifyFinishGap = "key_clean_notify_finish_gap"; // 便捷栏清理提醒展示结束间隔

    // 记录通知栏清理提醒展示时间
    public static void recordCleanNotifyTime() {
        SharedPrefs.putCommitDefault(cleanNotifyTime, System.currentTimeMillis());
    }

    // 获取通知栏清理提醒展示时间
    public static long getCleanNotifyTime() {
        return SharedPrefs.getDefault(cleanNotifyTime, 0L);
    }

    // 设置便捷栏清理提醒展示间隔
    public static void setCleanNotifyShowGap(int showGap) {
        // -1 means no value and keeps the stored gap; any other number, including other negatives,
        // is stored.
        if (showGap != -1) {
            SharedPrefs.putCommitDefault(cleanNotifyShowGap, showGap);
        }
    }

    // 设置便捷栏清理提醒展示结束间隔
    public static void setCleanNotifyFinishGap(int finishGap) {
        if (finishGap != -1) {
            SharedPrefs.putCommitDefault(cleanNotifyFinishGap, finishGap);
        }
    }

    // 便捷栏清理提醒展示间隔
    public static int getCleanNotifyShowGap() {
        // 45 is returned until a gap has been stored.
        return SharedPrefs.getDefault(cleanNotifyShowGap, 45);
    }
    // 便捷栏清理提醒展示结束间隔
    public static int getCleanNotifyFinishGap() {
        return SharedPrefs.getDefault(cleanNotifyFinishGap, 45);
    }

    //设置后台清理的间隔（小时）
    public static void setCleanInBgIntervalHours(int iCleanInBgIntervalHours){
        SharedPrefs.putCommitDefault(cleanInBgIntervalHours, iCleanInBgIntervalHours);
    }

    //获取后台清理的间隔（小时）
    public static int getCleanInBgIntervalHours(){
        // Defaults to 24 hours when never set.
        return SharedPrefs.getDefault(cleanInBgIntervalHours, 24);
    }

    private static final String cleanInBgIntervalHours = "key_clean_in_bg_interval_hours";

    private static final String cleanApkTipSize = "key_clean_apk_tip_size"; //apk清理提醒限制
    private static final String cleanWechatTipSize = "key_clean_wechat_tip_size"; //微信清理提醒限制
    //进入Home页的第一次时间
    private static final String firstArriveHomeTime = "key_first_arrive_home_time";

    // 获取进入Home页的第一次时间
    public static long getFirstArriveHomeTime(){
        // -1 means the home page has not been reached yet.
        return SharedPrefs.getDefault(firstArriveHomeTime, -1L);
    }

    // 设置进入Home页的第一次时间
    public static void setFirstArriveHomeTime(long timeInMillis){
        SharedPrefs.putCommitDefault(firstArriveHomeTime, timeInMillis);
    }

    // 设置保存apk文件的大小临界值
    public static void setCleanApkTipSize(int size){
        // Negative sizes are ignored; zero is stored.
        if (size >= 0) {
            SharedPrefs.putCommitDefault(cleanApkTipSize, size);
        }
    }

    // 获取保存apk文件的大小临界值
    public static int getCleanApkTipSize() {
        return SharedPrefs.getDefault(cleanApkTipSize, 300);
    }

    // 设置微信保存垃圾文件的大小临界值
    public static void setCleanWechatTipSize(int size){
        if (size >= 0) {
            SharedPrefs.putCommitDefault(cleanWechatTipSize, size);
        }
    }

    // 获取微信保存的垃圾文件的大小临界值
    public static int getCleanWechatTipSize() {
        return SharedPrefs.getDefault(cleanWechatTipSize, 300);
    }


    private static final String quitAppDetainSize = "key_quit_app_detain_size"; // 点击退出时提示弹窗限制
    private static final String cleanResultDetainSize = "key_clean_result_detain_size"; // 清理结果页 返回 时提示弹窗限制

    // 点击退出提示弹窗大小限制 默认300
    public static int getQuitAppDetainSize() {
        return SharedPrefs.getDefault(quitAppDetainSize, 300);
    }

    // 清理结果页 返回 提示弹窗上限限制 默认200
    public static int getCleanResultDetainSize() {
        return SharedPrefs.getDefault(cleanResultDetainSize, 200);
    }

    // 获取上次垃圾清理完成时间
    public static long getCleanFinishTime() {
        return SharedPrefs.getDefault(cleanFinishTime, 0L);
    }

    // 记录垃圾清理完成时间
    public static void recordCleanFinishTime() {
        SharedPrefs.putCommitDefault(cleanFinishTime, System.currentTimeMillis());
    }

    // 设置退出app时大小限制
    public static void setQuitAppDetainSize(int size){
        if (size >= 0) {
            SharedPrefs.putCommitDefault(quitAppDetainSize, size);
        }
    }

    // 设置清理结果页 返回 提示弹窗的上限限制
    public static void setCleanResultDetainSize(int size){
        if (size >= 0) {
            SharedPrefs.putCommitDefault(cleanResultDetainSize, size);
        }
    }

    private static final String cleanNotifyMinSize = "key_clean_notify_min_size"; // 通知栏提醒阈值设置
    // 通知栏清理弹出阀值(MB) 默认300M，返回字节数
    public static long getCleanNotifyMinSizeBytes() {
        // The stored megabyte count is multiplied by 1024 twice to get bytes; the default 300
        // becomes 314572800.
        return SharedPrefs.getDefault(cleanNotifyMinSize, 300) * 1024 * 1024L;
    }

    public static void setCleanNotifyMinSize(int size) {
        // -1 leaves the stored threshold unchanged.
        if (size != -1) {
            SharedPrefs.putCommitDefault(cleanNotifyMinSize, size);
        }
    }

    private static final String cleanFinishTime = "key_clean_finish_time"; // 上次垃圾清理时间

    /*
     * 黑名单
     */
    private static final String notificationCleanBlacklist = "key_notification_clean_blacklist";

    // 返回存放package的set
    public static Set<String> getNotificationCleanBlacklist(Set<String> defValues) {
        return getSharedPrefs(AppContext.getContext()).getStringSet(notificationCleanBlacklist, defValues);
    }

    // 添加 package 到黑名单
    public static void addNotificationCleanBlacklist(String... packages) {
        if (packages == null) return;
        // Same rules as addDisableCleanPackage: null does nothing, an empty array clears the
        // blacklist, and only new non-empty packages trigger a commit.
        if (packages.length == 0) {
            getSharedPrefs(AppContext.getContext()).edit().putStringSet(notificationCleanBlacklist, new HashSet<String>()).commit(); // 全部移除
        }
        Set<String> result = getNotificationCleanBlacklist(new HashSet<String>());
        HashSet<String> copy = new HashSet<>(result);
        boolean change = false;
        for (String item : packages) {
            if (!TextUtils.isEmpty(item) && copy.add(item)) {
                change = true;
            }
        }
        if (change) {
            getSharedPrefs(AppContext.getContext()).edit().putStringSet(notificationCleanBlacklist, copy).commit();
        }
    }

    // 从黑名单中移除 package
    public static void removeNotificationCleanBlacklist(String packageName) {
        if (TextUtils.isEmpty(packageName)) return;
        Set<String> result = getNotificationCleanBlacklist(new HashSet<String>());
        // Writes a copy without the package only when it is present.
        if (result.contains(packageName)) {
            HashSet<String> copy = new HashSet<>(result);
            copy.remove(packageName);
            getSharedPrefs(AppContext.getContext()).edit().putStringSet(notificationCleanBlacklist, copy).commit();
        }
    }

    /*
     * 通知栏清理白名单
     */
    private static final String notificationCleanWhitelist = "key_notification_clean_whitelist"; // 通知栏白名单

    // 返回存放package 的set
    public static Set<String> getNotificationCleanWhitelist(Set<String> defValues) {
        return getSharedPrefs(AppContext.getContext()).getStringSet(notificationCleanWhitelist, defValues);
    }

    // 添加 package 到白名单的集合
    public static void addNotificationCleanWhitelist(List<String> packages) {
        // Unlike the blacklist, an empty list is a no-op and never clears the whitelist.
        if (packages == null || packages.isEmpty()) return;
        // Copied because the stored set must not be modified in place.
        Set<String> result = new HashSet<>(getNotificationCleanWhitelist(new HashSet<String>()));
        boolean change = false;
        for (String item : packages) {
            if (item != null) {
                // Entries are trimmed before the empty and duplicate checks. Example: [" a ", "a",
                // null] on an empty whitelist stores {a} with one commit.
                String trimmed = item.trim();
                if (!TextUtils.isEmpty(trimmed) && result.add(trimmed)) {
                    change = true;
                }
            }
        }
        if (change) {
            getSharedPrefs(AppContext.getContext()).edit().putStringSet(notificationCleanWhitelist, result).commit();
        }
    }

    public static final String processStatistic = "flag_process_statistic";

    public static void setProcessStatistic(Context context, int processStatistic) {
        // Written with apply, so the value is saved in the background; reads return 1000 until it
        // is set.
        getSharedPrefs(context).edit().putInt(CleanSettings.processStatistic, processStatistic).apply();
    }

    public static int getProcessStatistic(Context context) {
        return getSharedPrefs(context).getInt(processStatistic, 1000);
    }

    private static final String commonFunctionsLimitNum = "key_common_functions_limit_num"; // 常用功能控制数量

    // 常用功能控制数量
    public static void setCommonFunctionsLimitNum(int count) {
        SharedPrefs.putCommitDefault(commonFunctionsLimitNum, count);
    }

    // 常用功能控制数量
    public static int getCommonFunctionsLimitNum() {
        return SharedPrefs.getDefault(commonFunctionsLimitNum, 4);
    }

    private static final String firstLaunchJumpDeeplink = "key_first_launch_jump_deeplink";

    // 首次启动是否跳转 deeplink，读取后置为 false
    public static boolean consumeFirstLaunchJumpDeeplink() {
        // The flag is read, then false is written on every call, so only the first call returns
        // true.
        boolean result = SharedPrefs.getDefault(firstLaunchJumpDeeplink, true);
        SharedPrefs.putCommitDefault(firstLaunchJumpDeeplink, false);
        return result;
    }

    private static final String hideByUser = "key_hide_by_user";

    // 开屏广告关闭按钮位置
    private static final String openScreenAdCloseBtnPos = "key_open_screen_ad_close_btn_pos";
    private static final String cleanDoneH5Url = "key_clean_done_h5_url";

    //设置开屏广告关闭按钮位置
    public static void setOpenScreenAdCloseBtnPos(int pos) {
        SharedPrefs.putCommitDefault(openScreenAdCloseBtnPos, pos);
    }

    public static void setCleanDoneH5Url(String url) {
        // Null is ignored, but an empty string is stored and overwrites a previous URL.
        if (url != null) {
            SharedPrefs.putCommitDefault(cleanDoneH5Url, url);
        }
    }

    public static String getCleanDoneH5Url() {
        return SharedPrefs.getDefault(cleanDoneH5Url, "");
    }

    private static final String notifyDialogShow = "notify_dialog_show";

    private static final String isHomeFgResultCorrect = "key_is_home_fg_result_correct"; // 主页恢复前台监听是否可靠 true可靠

    private static final String wechatCleanTime = "key_wechat_clean_time";
    private static final String allCleanLastUsedDay = "key_all_clean_last_used_day";
    private static final String newCleanLastUsedDay = "key_new_clean_last_used_day";
    //小视频清理更新日期
    private static final String videoCleanLastUsedDay = "key_video_clean_last_used_day";

    private static final String cleanResultClicked = "flag_clean_result_clicked"; // 垃圾清理结果页 点击标识

    // 获取清理结果页 点击标识
    public static boolean isCleanResultClicked(Context context) {
        return getSharedPrefs(context).getBoolean(cleanResultClicked, false);
    }

    // 设置清理结果页 点击标识
    public static boolean setCleanResultClicked(Context context, boolean clicked) {
        // Returns the commit result, true when the write reached storage.
        return getSharedPrefs(context).edit().putBoolean(cleanResultClicked, clicked).commit();
    }

    private static final String lastUpdateTimeCache = "key_last_update_time_cache";

    public static final String mobAdsSdkSwitch = "key_mobads_sdk_switch"; // mob广告开启开关

    private static final String statisticsOnResume = "key_statistics_on_resume";

    private static final String lastHotAdTime = "key_last_hot_ad_time"; // 应用开屏广告最近展示时间
    private static final String lastScreenAdTime = "key_last_screen_ad_time"; // 闪屏广告最近展示时间

    public static long getLastHotAdTime() {
        return SharedPrefs.getDefault(lastHotAdTime, 0L);
    }

    public static void setLastHotAdTime(long time) {
        SharedPrefs.putCommitDefault(lastHotAdTime, time);
    }

    public static long getLastScreenAdTime() {
        return SharedPrefs.getDefault(lastScreenAdTime, 0L);
    }

    public static void setLastScreenAdTime(long time) {
        SharedPrefs.putCommitDefault(lastScreenAdTime, time);
    }

    // 闪屏广告展示的时间间隔
    public static long getSdkScreenIntervalTime() {
        // These ad timing values come from the store named sp_ad and read 0 until set; there are
        // no setters for them here.
        return SharedPrefs.getValue("sp_ad", "key_sdk_screen_interval_time", 0L);
    }

    // 闪屏广告最长等待时间
    public static long getSdkScreenWaitTime() {
        return SharedPrefs.getValue("sp_ad", "key_sdk_screen_wait_time", 0L);
    }

    // 应用开屏广告最长等待时间
    public static long getSdkHotWaitTime() {
        return SharedPrefs.getValue("sp_ad", "key_sdk_hot_wait_time", 0L);
    }

    // 应用开屏广告展示的时间间隔
    public static long getSdkHotIntervalTime() {
        return SharedPrefs.getValue("sp_ad", "key_sdk_hot_interval_time", 0L);
    }

    // 自定义 红点逻辑
    private static final String flagNewGameShowHotRedPoint = "flagnewgameshowhotredpoint";

    // 是否忽略电池优化
    private static final String ignoreBatteryOptimizations = "key_ignore_battery_optimizations";

    public static void setIgnoreBatteryOptimizations(boolean ignore) {
        SharedPrefs.putCommitDefault(ignoreBatteryOptimizations, ignore);
    }

    public static boolean isIgnoreBatteryOptimizations() {
        return SharedPrefs.getDefault(ignoreBatteryOptimizations, false);
    }

    // 是否打开通知栏
    public static void setEnableCleanNotification(boolean result) {
        SharedPrefs.putCommitDefault(enableCleanNotification, result);
    }

    public static boolean isEnableCleanNotification() {
        return SharedPrefs.getDefault(enableCleanNotification, true);
    }
    // 是否打开通知栏
    private static final String enableCleanNotification = "key_enable_clean_notification";// 是否打开通知栏

    public static final String lmInstallListSuffix = ".lminstalllist";

    private static final String appLastVersion = "appLastVersion";
    private static final String appFirstStartTime = "appFirstStartTime";
    private static final String appFirstStartTimeVersion = "appFirstStartTimeVersion";

    public static final String statisticsReleaseKey = "statistics_release_key";
    public static final String flagReportEvent = "flag_report_event";

    public static void setReportEvent(int flag) {
        getSharedPrefs(AppContext.getContext()).edit().putInt(flagReportEvent, flag).commit();
    }

    public static boolean isReportEvent() {
        // Any positive flag means enabled; 0, negatives or an unset key mean disabled.
        return getSharedPrefs(AppContext.getContext()).getInt(flagReportEvent, 0) > 0;
    }

    private static final String downloadOpt2 = "key_download_opt2";

    public static final String flagAdUrl = "flag_ad_url"; // 广告 url 开关

    public static boolean isAdUrlEnabled(Context context) {
        return getSharedPrefs(context).getBoolean(flagAdUrl, true);
    }

    public static final int enabledFlag = 1; // 启用控制标识

    private static final int defaultFlag = 1;

    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    public static final long oneDayMillis = 86400000L;

    private static final String selfUpgradeMaxShowTimes = "key_selfupgrade_max_show_times";
    private static final String selfUpgradeDelayTime = "key_selfupgrade_delay_time";

    public static int getSelfUpgradeMaxShowTimes() {
        return SharedPrefs.getDefault(selfUpgradeMaxShowTimes, 1);
    }

    private static final String neverShowNotifyDialog = "never_show_notify_dialog"; // 提示弹窗不再提示

    // 清理提示弹窗--不再提示
    public static void markNeverShowNotifyDialog() {
        SharedPrefs.putCommitDefault(neverShowNotifyDialog, true);
    }

    // 提示弹窗  是否不再提示
    public static boolean isNeverShowNotifyDialog() {
        return SharedPrefs.getDefault(neverShowNotifyDialog, false);
    }

    // 首次启动的时间
    private static final String firstLaunchTime = "key_first_launch_time";
    private static final String firstNonOpTime = "key_first_non_op_time";
    // 记录首次启动的时间
    public static void recordFirstLaunchTime() {
        long firstTime = SharedPrefs.getDefault(firstLaunchTime, 0L);
        // Only the first call stores a time; a stored value of 0 or less counts as unset and is
        // replaced.
        if (firstTime <= 0) {
            SharedPrefs.putCommitDefault(firstLaunchTime, System.currentTimeMillis());
        }
    }

    /**
     * 指定日期是否就是上次加载管理的日期
     */
    public static boolean isLoadedOnDate(Context context, long dateInMilliSeconds) {
        // Formats the timestamp as a yyyyMMdd string in the device's default time zone, so any two
        // timestamps on the same local day match the stored date.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String loadDate = format.format(new Date(dateInMilliSeconds));
        SharedPreferences sp = getSharedPrefs(context);
        // An unset key reads as an empty string, which never equals a formatted date.
        return loadDate.equals(sp.getString(latestLoadManagementDate, ""));
    }

    /**
     * 保存加载管理的日期
     */
    public static void saveLatestLoadManagementDate(Context context, long dateInMilliSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String loadDate = format.format(new Date(dateInMilliSeconds));
        // Stored in the same yyyyMMdd form that isLoadedOnDate compares against.
        getSharedPrefs(context).edit().putString(latestLoadManagementDate, loadDate).commit();
    }

    private static final String latestLoadManagementDate = "latest_load_management_date"; // 加载管理的最近日期

    public static String getLatestLoadManagementDate() {
        return getSharedPrefs(AppContext.getContext()).getString(latestLoadManagementDate, "");
    }

    public static void clearLatestLoadManagementDate() {
        getSharedPrefs(AppContext.getContext()).edit().remove(latestLoadManagementDate).apply();
    }

    private static final String pushNotificationCache = "key_push_notification_cache";

    // 保存上个版本号，与已保存值相同时不写入
    public static void saveAppLastVersion(Context context, int value) {
        // Compares with the stored value first, so saving -1 while nothing is stored writes
        // nothing, because an unset key reads as -1.
        if (value != getAppLastVersion(context)) {
            getSharedPrefs(context).edit().putInt(CleanSettings.appLastVersion, value).commit();
        }
    }

    // 获取上个版本号
    public static int getAppLastVersion(Context context) {
        return getSharedPrefs(context).getInt(CleanSettings.appLastVersion, -1); // 没有保存过 默认 -1
    }

    // 记录第一次启动时间
    public static void saveAppFirstStartTime(Context context, long time) {
        getSharedPrefs(context).edit().putLong(CleanSettings.appFirstStartTime, time).commit();
    }

    // 记录第一次启动时间对应的版本
    public static void saveAppFirstStartTimeVersion(Context context, int version) {
        // Written with apply, unlike saveAppFirstStartTime, which commits.
        if (getAppFirstStartTimeVersion(context) != version) {
            getSharedPrefs(context).edit().putInt(CleanSettings.appFirstStartTimeVersion,
                    version).apply();
        }
    }

    public static long getAppFirstStartTime(Context context) {
        return getSharedPrefs(context).getLong(CleanSettings.appFirstStartTime, 0);
    }

    public static int getAppFirstStartTimeVersion(Context context) {
        return getSharedPrefs(context).getInt(CleanSettings.appFirstStartTimeVersion, 0);
    }

    // 从首次启动起 计算是第几天
    public static int getFirstNonOpDays() {
        // Returns 1 when no first launch time has been recorded.
        int result = 1;
        long firstTime = SharedPrefs.getDefault(firstLaunchTime, 0L);
        if (firstTime > 0) {
            try {
                final long millisPerDay = 86400000L;
                // 除去时分秒 按天数计算
                long first = firstTime - (firstTime + millisPerDay / 3) % millisPerDay; // 转到北京时间
                long now = System.currentTimeMillis();
                // Integer division counts whole days since that midnight. Example: first launch at
                // 23:00 and now 01:00 two hours later gives 25 hours, diffDay 1, result 2.
                int diffDay = (int) ((now - first) / millisPerDay);
                // A clock set earlier than the first launch would give a negative count; it is
                // clamped so the result is at least 1.
                if (diffDay < 0) {
                    diffDay = 0;
                }
                result = diffDay + 1; // 首次算第一天
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 是否显示过弹窗 - 清理弹窗统计
    public static boolean isNotifyDialogShown(String pkg) {
        // An empty package counts as already shown, so it is never treated as a candidate for the
        // dialog.
        return TextUtils.isEmpty(pkg) || SharedPrefs.getDefault(StringUtils.buildKey(notifyDialogShow, pkg), false);
    }

    // 记录显示过弹窗 - 清理弹窗统计
    public static void markNotifyDialogShown(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            // The flag is kept per package under a key built from the package name; empty names
            // are not recorded.
            SharedPrefs.putCommitDefault(StringUtils.buildKey(notifyDialogShow, pkg), true);
        }
    }

    // 获取微信清理时间
    public static long getWechatCleanTime() {
        return SharedPrefs.getDefault(wechatCleanTime, 0L);
    }

    // 记录微信清理时间
    public static void recordWechatCleanTime() {
        SharedPrefs.putCommitDefault(wechatCleanTime, System.currentTimeMillis());
    }

    public static void updateAllCleanLastUsedDay() {
        final long lastUsedDay = SharedPrefs.getDefault(allCleanLastUsedDay, 0L);
        final long todayStart = getTodayStartMillis();
        // Writes today's local midnight only when the stored day is earlier, so repeated calls on
        // the same day do nothing; the write is asynchronous.
        if (lastUsedDay < todayStart) {
            SharedPrefs.putAsyncDefault(allCleanLastUsedDay, todayStart);
        }
    }

    public static void updateNewCleanLastUsedDay() {
        final long lastUsedDay = SharedPrefs.getDefault(newCleanLastUsedDay, 0L);
        final long todayStart = getTodayStartMillis();
        if (lastUsedDay < todayStart) {
            SharedPrefs.putAsyncDefault(newCleanLastUsedDay, todayStart);
        }
    }

    // 小视频按照使用天数更新
    public static void updateVideoCleanLastUsedDay() {
        final long lastUsedDay = SharedPrefs.getDefault(videoCleanLastUsedDay, 0L);
        final long todayStart = getTodayStartMillis();
        // The all and new clean days are advanced only when the video day itself moves forward; if
        // the video day is already today, they are left alone.
        if (lastUsedDay < todayStart) {
            SharedPrefs.putAsyncDefault(videoCleanLastUsedDay, todayStart);
            updateAllCleanLastUsedDay();
            updateNewCleanLastUsedDay();
        }
    }

    /**
     * 获取当天零点的时间戳
     */

    public static long getTodayStartMillis() {
        try {
            // Calendar.getInstance uses the device's default time zone, so this is local midnight,
            // unlike the fixed UTC+8 midnight in getFirstNonOpDays.
            final Calendar instance = Calendar.getInstance();
            instance.set(Calendar.HOUR_OF_DAY, 0);
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.SECOND, 0);
            instance.set(Calendar.MILLISECOND, 0);
            return instance.getTimeInMillis();
        } catch (Exception ignore) {
        }
        // On failure 0 is returned; since stored days are 0 or a past midnight, the update methods
        // then write nothing.
        return 0;
    }

    private static final String moreRdExcitationIcon = "key_more_rd_excitation_icon";
    private static final String moreRdExcitationText = "key_more_rd_excitation_text";

    public static String getMoreRdExcitationIcon() {
        return SharedPrefs.getDefault(moreRdExcitationIcon, "");
    }

    public static void setMoreRdExcitationIcon(String pId) {
        // Empty or null values are ignored and keep the previous icon.
        if (!TextUtils.isEmpty(pId)) {
            SharedPrefs.putCommitDefault(moreRdExcitationIcon, pId);
        }
    }

    public static String getMoreRdExcitationText() {
        return SharedPrefs.getDefault(moreRdExcitationText, "");
    }

    public static void setMoreRdExcitationText(String pText) {
        if (!TextUtils.isEmpty(pText)) {
            SharedPrefs.putCommitDefault(moreRdExcitationText, pText);
        }
    }

    // 以包名命名的 SharedPreferences
    public static SharedPreferences getSharedPrefs(Context context) {
        // A null context falls back to the application context.
        if (context == null) {
            context = AppContext.getContext();
        }
        // One private file named after the package, shared by every method that goes through
        // getSharedPrefs.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    // dp 转 px
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * (context == null ? AppContext.getContext() : context).getResources().getDisplayMetrics().density + 0.5F);
    }

    // sp 转 px
    public static int spToPx(Context context, float sp) {
        // scaledDensity also includes the user's font scale, so the result can differ from dpToPx
        // for the same number.
        return (int) (sp * (context == null ? AppContext.getContext() : context).getResources().getDisplayMetrics().scaledDensity
                + 0.5F);
    }

    public static void putPrefValue(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        // Empty or null values are skipped, unlike setPrefValue, which writes any value including
        // null.
        if (!TextUtils.isEmpty(value)) {
            SharedPrefs.putCommitDefault(key, value);
        }
    }

    public static void setPrefValue(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        SharedPrefs.putCommitDefault(key, value);
    }

    public static void setIntValue(String key, int value) {
        // Negative values are stored as 0.
        if (value < 0) value = 0;
        if (!TextUtils.isEmpty(key)) {
            SharedPrefs.putCommitDefault(key, value);
        }
    }

    public static String getStringOrDefault(String key, String defValue) {
        // A null default becomes an empty string, so this never returns null for an empty key.
        if (defValue == null) defValue = "";
        if (TextUtils.isEmpty(key)) return defValue;
        return SharedPrefs.getDefault(key, defValue);
    }

    public static int getIntPrefOrDefault(String key, int defValue) {
        if (TextUtils.isEmpty(key)) return defValue;
        return SharedPrefs.getDefault(key, defValue);
    }

    public static int getIntPrefClamped(String key, int defValue) {
        // A negative default becomes 0, and an empty key returns 0 instead of the default.
        // Example: ("", 5) gives 0 here but 5 from getIntPrefOrDefault.
        if (defValue < 0) defValue = 0;
        if (!TextUtils.isEmpty(key)) {
            return SharedPrefs.getDefault(key, defValue);
        }
        return 0;
    }

    public static int getIntPrefIfNotEmpty(String key, int defValue) {
        if (TextUtils.isEmpty(key)) return defValue;
        return SharedPrefs.getDefault(key, defValue);
    }

    public static String getStoredStringOrZeroPair(String key) {
        // "0,0" is returned both for an empty key and for an unset one.
        if (TextUtils.isEmpty(key)) return "0,0";
        return SharedPrefs.getDefault(key, "0,0");
    }

    private static final String isBadgeShowing = "key_is_badge_showing"; //角标是否已显示过

    // 是否可以展示清理引导，仅第一次返回 true
    public static boolean consumeCanShowCleanGuide() {
        // Writes 1 on every call and returns true only if the stored value was still 0, so the
        // guide is allowed just once.
        int shown = SharedPrefs.getDefault(canShowCleanGuide, 0);
        SharedPrefs.putCommitDefault(canShowCleanGuide, 1);
        return shown == 0;
    }

    private static final String canShowCleanGuide = "key_can_show_clean_guide";

    // 保存最新版本号
    public static void saveLatestVersion(Context context, int version) {
        getSharedPrefs(context).edit().putInt(CleanSettings.latestVersion, version).commit();
    }

    // 获取最新版本号
    public static int getLatestVersion(Context context, int defValue) {
        return getSharedPrefs(context).getInt(CleanSettings.latestVersion, defValue);
    }

    public static void clearLatestVersion(Context context) {
        getSharedPrefs(context).edit().remove(CleanSettings.latestVersion).commit();
    }

    private static final String latestVersion = "latest_version";// app最新版本号

    private static final String chosenOnePrefsName = "com.market2345.sp.chosen_one";
    private static final String chosenKey = "com.market2345.sp.key.chosen";
    private static final String wakeControlInfo = "flag_wake_control_info"; //系统唤醒控制 参数存储

    public static String getWakeControlInfo(Context context) {
        // Returns null when nothing has been stored.
        return getSharedPrefs(context).getString(wakeControlInfo, null);
    }

    public static void setWakeControlInfo(Context context, String info) {
        getSharedPrefs(context).edit().putString(wakeControlInfo, info).commit();
    }

    // 设置游戏红点是否展示
    public static void setFlagNewGameShowHotRedPoint(Context context, boolean canShow) {
        getSharedPrefs(context).edit().putBoolean(CleanSettings.flagNewGameShowHotRedPoint, canShow).commit();
    }

    // 自定义游戏红点是否打开 默认打开
    public static boolean isHotRedPointEnabled(Context context) {
        // Defaults to true until setFlagNewGameShowHotRedPoint stores a value.
        return getSharedPrefs(context).getBoolean(CleanSettings.flagNewGameShowHotRedPoint, true);
    }

    public static boolean isJfChannel() {
        String channelName = AppInfoProvider.getChannel();
        // A null or empty channel gives false; the prefix check is case-sensitive, so "JF" does
        // not match.
        return !TextUtils.isEmpty(channelName) && channelName.startsWith("jf");
    }

    public static boolean isJfRemenChannel() {
        // Exact match; every channel that passes this also passes isJfChannel.
        return "jf_remen".equals(AppInfoProvider.getChannel());
    }
}
