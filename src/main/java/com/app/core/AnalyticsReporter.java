/*
 * Adds up watch durations by type and turns them into analytics events, one per step of 10000
 * units, with each event sent to both MobclickAgent and AppLog. recordDuration adds to the
 * per-type and total sums, may mark the user's ad group once through SettingsStore, and then
 * reports. flush runs the same reporting. The next-bucket fields keep reporting from sending a
 * bucket index twice for one counter. Reporting only runs while callCount is below 3, which means
 * the first two recordDuration calls, and flush calls made before a third.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.umeng.analytics.MobclickAgent;

/**
 * 报告分析服务器
 */
public class AnalyticsReporter {

    /**
     * Each prefix is joined with a bucket index to form an event key; reportDurationEvents uses
     * adWatchPrefix, videoWatchPrefix and durationEventPrefix.
     */
    public final String adWatchPrefix = ConfigPaths.getPath("");
    public final String videoWatchPrefix = ConfigPaths.getPath("");

    public final String pageViewPrefix = ConfigPaths.getPath("");
    public final String clickPrefix = ConfigPaths.getPath("");
    public final String exposurePrefix = ConfigPaths.getPath("");
    public final String shareEventPrefix = ConfigPaths.getPath("");

    public final String durationEventPrefix = ConfigPaths.getPath("");
    /**
     * Counts recordDuration calls; flush leaves it unchanged.
     */
    private int callCount = 0;
    /**
     * Running sums: type "5" feeds adDuration, type "3" feeds videoDuration, and every positive
     * duration of any type feeds totalDuration.
     */
    public int adDuration = 0, videoDuration = 0, totalDuration = 0;
    /**
     * Lowest bucket index not yet reported for each counter; the first total report starts at
     * bucket 5, so total buckets 1 to 4 produce no event on that pass.
     */
    private int nextDurationBucket = 5, nextAdBucket = 1, nextVideoBucket = 1;// 分析观看情况
    /**
     * 记录时长
     * @param type 类型
     * @param duration 时长
     */
    public void recordDuration(String type, int duration) {
        callCount++;

        // Each type has its own threshold for a single duration, and only types "3", "5" and "1"
        // can mark the group; markAdGroup acts at most once per stored setting.
        if (("3".equals(type) && duration > 12000) || ("5".equals(type) && duration > 14400) || ("1".equals(type) && duration > 7000)) {
            markAdGroup();
        }

        // Zero or negative durations are not added, but the call still counts and can still
        // trigger a report.
        if (duration > 0) {
            if ("5".equals(type)) {// 广告
                adDuration += duration;
            } else if ("3".equals(type)) {// 视频
                videoDuration += duration;
            }
            totalDuration += duration;// 累积总时长
        }

        // callCount has already been incremented, so this runs only on the first and second calls.
        if (callCount < 3) reportDurationEvents();
    }

    /**
     * 按档位上报累计时长事件
     */
    private void reportDurationEvents() {
        // Example: a total of 23000 gives bucket 2; the first pass loops from 5 to 2 and logs
        // nothing.
        int totalBucket = toBucket(totalDuration);
        if (totalBucket < 1) return;

        for (int index = nextDurationBucket; index <= totalBucket; index++) {
            logEvent(durationEventPrefix + index, AdManager.appContext);
        }
        // Set even when the loop did not run, so in the example above the next pass starts at
        // bucket 3.
        nextDurationBucket = totalBucket + 1;

        // Example: a videoDuration of 25000 gives bucket 2, which logs the indexes 1 and 2 and
        // leaves nextVideoBucket at 3.
        int videoBucket = toBucket(videoDuration);
        if (videoBucket > 0) {
            for (int index = nextVideoBucket; index <= videoBucket; index++) {
                logEvent(videoWatchPrefix + index, AdManager.appContext);
            }
            nextVideoBucket = videoBucket + 1;
        }

        int adBucket = toBucket(adDuration);
        if (adBucket > 0) {
            for (int index = nextAdBucket; index <= adBucket; index++) {
                logEvent(adWatchPrefix + index, AdManager.appContext);
            }
            nextAdBucket = adBucket + 1;
        }
    }

    /**
     * Integer division, so 19999 gives 1; any value below 10000 gives -1, which the callers'
     * checks treat as nothing to report.
     */
    private int toBucket(int value) {
        int bucket = value / 10000; // 每10000为一档
        return bucket > 0 ? bucket : -1;
    }

    /**
     * 报告范围事件
     *
     * @param prefix     前缀
     * @param startIndex 开始索引
     * @param endIndex   结束索引
     */
    private void reportRangeEvents(String prefix, int startIndex, int endIndex) {
        if (endIndex <= startIndex) return;

        if (endIndex >= 80000) {
            logEvent(StringUtils.truncate(prefix, 150), AdManager.appContext);
            logEventSeries(prefix, 8);
            logEventRange(prefix, 3, 7);
        } else if (endIndex >= 70000) {
            logEvent(StringUtils.truncate(prefix, 150), AdManager.appContext);
            logEventSeries(prefix, 7);
            logEventRange(prefix, 3, 7);
        } else if (endIndex >= 60000) {
            logEvent(StringUtils.truncate(prefix, 150), AdManager.appContext);
            logEventSeries(prefix, 6);
            logEventRange(prefix, 3, 7);
        } else if (endIndex >= 50000) {
            logEvent(StringUtils.truncate(prefix, 150), AdManager.appContext);
            logEventSeries(prefix, 5);
            logEventRange(prefix, 3, 7);
        } else if (endIndex >= 40000) {
            logEvent(StringUtils.truncate(prefix, 150), AdManager.appContext);
            logEventSeries(prefix, 4);
            logEventRange(prefix, 3, 7);
        } else if (endIndex >= 30000) {
            logEvent(StringUtils.truncate(prefix, 150), AdManager.appContext);
            logEventSeries(prefix, 3);
            logEventRange(prefix, 3, 7);
        } else if (endIndex >= 20000) {
            logEvent(StringUtils.truncate(prefix, 150), AdManager.appContext);
            logEventSeries(prefix, 2);
            logEventRange(prefix, 3, 7);
        } else if (endIndex >= 15000) {
            logEvent(StringUtils.truncate(prefix, 150), AdManager.appContext);
            logEventSeries(prefix, 1);
            logEventRange(prefix, 3, 7);
        } else if (endIndex >= 10000) {
            logEvent(StringUtils.truncate(prefix, 100), AdManager.appContext);
            logEventRange(prefix, 3, 7);
        } else if (endIndex >= 7000) {
            logEventRange(prefix, 3, 7);
        } else if (endIndex >= 6000) {
            logEventRange(prefix, 3, 6);
        } else if (endIndex >= 5000) {
            logEventRange(prefix, 3, 5);
        } else if (endIndex >= 4000) {
            logEventRange(prefix, 3, 4);
        } else if (endIndex >= 3000) {
            logEventRange(prefix, 3, 3);
        }
    }

    /**
     * 标记用户广告分组（只执行一次）
     */
    private void markAdGroup() {
        // The flag is stored before scheduling, so any later call returns at the check above.
        SettingsStore settings = SettingsStore.INSTANCE;
        if (settings.getBoolean("user_ad_group", false)) return;

        settings.put("user_ad_group", Boolean.TRUE);
        AdManager.scheduleUserSegmentUpdate(MainThreadRunner.getSourceChannel(AdManager.appContext), true);
    }

    /**
     * Drops the event when the key is empty or the context is null, for example when
     * AdManager.appContext has not been set; otherwise it sends the same key to both SDKs.
     */
    private void logEvent(String key, Context context) {
        if (!TextUtils.isEmpty(key) && context != null) {
            MobclickAgent.onEvent(context, key);
            AppLog.onEventV3(key);
        }
    }

    private void logEventSeries(String prefixKey, int maxValue) {
        if (maxValue < 1 || TextUtils.isEmpty(prefixKey)) return;

        for (int index = 1; index <= maxValue; index++) {
            logEvent(StringUtils.newBuilder(prefixKey).append(index * 100).toString(), AdManager.appContext);
        }
    }

    private void logEventRange(String prefixKey, int startValue, int endValue) {
        if (endValue < startValue || TextUtils.isEmpty(prefixKey)) return;

        for (int index = startValue; index <= endValue; index++) {
            logEvent(StringUtils.newBuilder(prefixKey).append(index * 10).toString(), AdManager.appContext);
        }
    }

    /**
     * Does not increment callCount, so it reports only while fewer than three recordDuration calls
     * have been made.
     */
    public void flush() {
        if (callCount < 3) reportDurationEvents();
    }
}
