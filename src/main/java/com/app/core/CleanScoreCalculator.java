/*
 * Computes a cleanliness score from two recent-clean bonuses and a usage-access bonus. The
 * penalized variant also deducts for a long task queue. scheduleCheck posts work to a lazily
 * created TaskDispatcher no more than once per 30 seconds and only one at a time. pending stays
 * set until MessageHandler receives a message whose what is 3. The lastTime written by
 * scheduleCheck also gates the queue penalty.
 */
package com.app.core;

import android.os.Handler;
import android.os.Message;

public class CleanScoreCalculator {
    private static CleanScoreCalculator instance = null;

    private TaskDispatcher taskDispatcher;
    private long lastTime;

    private MessageHandler handler = new MessageHandler();

    private boolean pending = false;

    private CleanScoreCalculator() {}

    public static CleanScoreCalculator getInstance() {
        if (instance == null) {
            synchronized (CleanScoreCalculator.class) {
                if (instance == null) {
                    instance = new CleanScoreCalculator();
                }
            }
        }
        return instance;
    }

    private TaskDispatcher getTaskDispatcher() {
        if (taskDispatcher == null) {
            taskDispatcher = new TaskDispatcher(AppContext.getContext());
        }
        return taskDispatcher;
    }

    /**
     * Starts at 90 and adds 4 for a clean within four hours, 3 for the second clean time within
     * four hours and 3 for usage access. The range is 90 to 100; only usage access gives 93.
     */
    public int getBaseScore() {
        int base = 90;
        long cleanFinishTime = CleanSettings.getCleanFinishTime();
        long now = System.currentTimeMillis();
        long diff = now - cleanFinishTime;

        long fourHoursMillis = 4 * 60 * 60 * 1000L;
        if (diff < fourHoursMillis) {
            base += 4;
        }

        long wechatCleanFinishTime = CleanSettings.getWechatCleanTime();
        long wechatDiff = now - wechatCleanFinishTime;

        if (wechatDiff < fourHoursMillis) {
            base += 3;
        }

        if (UsageAccessChecker.isGranted(AppContext.getContext())) {
            base += 3;
        }
        return base;
    }

    public int getPenalizedScore() {
        long time = getLastTime();
        long now = System.currentTimeMillis();
        long gap = now - time;

        int score = 90;

        // The penalty applies only when the last check is over a minute old. With 75 queued
        // entries it subtracts 15, giving 75 before bonuses.
        if (gap > 60 * 1000L) {
            int count = getTaskDispatcher().getQueueSize();
            if (count > 60) {
                score -= (count - 60);
            }
        }

        long cleanFinishTime = CleanSettings.getCleanFinishTime();
        long fourHoursMillis = 4 * 60 * 60 * 1000L;

        if (now - cleanFinishTime < fourHoursMillis) {
            score += 4;
        }

        long wechatCleanFinishTime = CleanSettings.getWechatCleanTime();

        if (now - wechatCleanFinishTime < fourHoursMillis) {
            score += 3;
        }

        if (UsageAccessChecker.isGranted(AppContext.getContext())) {
            score += 3;
        }

        return score;
    }

    public void scheduleCheck() {
        // Posts nothing while a previous check is pending or when the last one started under 30
        // seconds ago.
        if (pending) {
            return;
        }

        long time = getLastTime();
        long now = System.currentTimeMillis();
        long gap = now - time;

        if (gap < 30 * 1000L) {
            return;
        }

        setLastTime(System.currentTimeMillis());
        getTaskDispatcher().post(handler);

        pending = true;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long time) {
        lastTime = time;
    }

    private void onTaskFinished(Message msg) {
        pending = false;
    }

    public static class MessageHandler extends Handler {
        private MessageHandler() {}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only message code 3 clears pending; any other message leaves further checks refused.
            if (msg.what == 3) {
                CleanScoreCalculator.getInstance().onTaskFinished(msg);
            }
        }
    }
}
