package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * The screens' ad requests: feed ads into a container (feed, native and banner places), ads over a
 * screen (interstitial, popup), and reward videos. Every request goes through the ad SDK; when it
 * has no ad, the container stays empty, nothing opens, and a reward video reports its error.
 */
public class AdLoader {

    /** Feed ad into container at width x height (-1, -1: the screen width); destroy the loader with the screen. */
    public static FeedAdLoader load(Context context, ViewGroup container, String slotId, int width, int height) {
        Activity activity = activityOf(context);
        FeedAdLoader loader = new FeedAdLoader(activity, slotId);
        loader.setExpressSize(width, height);
        loader.requestFeedAd(activity, 1, new ContainerCallback(container), false);
        return loader;
    }

    public static FeedAdLoader load(Context context, ViewGroup container, String slotId) {
        return load(context, container, slotId, -1, -1);
    }

    public static FeedAdLoader loadFeed(Context context, ViewGroup container, String slotId, int width, int height) {
        return load(context, container, slotId, width, height);
    }

    public static FeedAdLoader loadFeedAd(Context context, ViewGroup container, String slotId, int width, int height) {
        return load(context, container, slotId, width, height);
    }

    public static FeedAdLoader loadNative(Context context, ViewGroup container, String slotId, int width, int height) {
        return load(context, container, slotId, width, height);
    }

    public static FeedAdLoader loadBanner(Context context, ViewGroup container, String slotId, int width, int height) {
        return load(context, container, slotId, width, height);
    }

    /** Banner at the bottom of the activity's content. */
    public static AdBanner loadBanner(Activity activity, String slotId) {
        FrameLayout holder = new FrameLayout(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(holder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        AdBanner banner = new AdBanner(activity, slotId);
        banner.requestFeedAd(activity, 1, new ContainerCallback(holder), false);
        return banner;
    }

    /** Fetches feed ads for the slot ahead of use (kept in {@link AdCache}). */
    public static void preload(Activity activity, String slotId) {
        new FeedAdLoader(activity, slotId).loadFeedAds(activity, 2);
    }

    public static AdDialog showAd(Activity activity, String slotId) {
        AdDialog dialog = new AdDialog(activity, slotId);
        dialog.load();
        return dialog;
    }

    public static void showInterstitial(Activity activity, String slotId) {
        showAd(activity, slotId);
    }

    public static void loadAd(Activity activity, String slotId) {
        showAd(activity, slotId);
    }

    public static PopupAd loadPopupAd(Activity activity, String slotId) {
        PopupAd popup = new PopupAd(activity, slotId);
        popup.load();
        return popup;
    }

    /** Reward video reported as onShow / onClose / onComplete / onSuccess (reward earned) / onFail. */
    public static void load(Context context, String slotId, AdCloseCallback callback) {
        showReward(context, slotId, callback, callback::onFail, callback::onShow, callback::onClose, callback::onComplete);
    }

    /** Reward video reported as onAdShow / onAdClose / onVideoComplete / onAdError. */
    public static void showRewardVideo(Context context, String slotId, AdCloseCallback callback) {
        showReward(context, slotId, callback, callback::onAdError, callback::onAdShow, callback::onAdClose, callback::onVideoComplete);
    }

    /** Reward video reported as onAdShow / onAdClose / onAdComplete / onError. */
    public static void showRewardAd(Context context, String slotId, AdCloseCallback callback) {
        showReward(context, slotId, callback, callback::onError, callback::onAdShow, callback::onAdClose, callback::onAdComplete);
    }

    private interface ErrorReport {
        void report(int code, String msg);
    }

    private static void showReward(Context context, String slotId, AdCloseCallback callback, ErrorReport error,
                                   Runnable shown, Runnable closed, Runnable completed) {
        RewardAdShower shower = new RewardAdShower(slotId);
        shower.load(context, new RewardAdCallbackAdapter() {
            @Override
            public void onError(int code, String msg) {
                error.report(code, msg);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                shower.show(context, new RewardAdListener() {
                    @Override
                    public void onAdShow() {
                        shown.run();
                    }

                    @Override
                    public void onAdClose() {
                        closed.run();
                    }

                    @Override
                    public void onVideoComplete() {
                        completed.run();
                    }

                    @Override
                    public void onVideoError() {
                        error.report(-1, "video error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        if (rewardVerify) callback.onSuccess();
                    }
                });
            }
        });
    }

    /** The activity a context belongs to, or null. */
    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Puts the rendered ad into its container; a dislike empties it again. */
    private static class ContainerCallback implements FeedAdCallback {
        private final ViewGroup container;

        ContainerCallback(ViewGroup container) {
            this.container = container;
        }

        @Override
        public void onRenderSuccess(TTFeedAd ad) {
            if (container == null) return;
            View view = ad.getAdView();
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            container.removeAllViews();
            container.addView(view);
        }

        @Override
        public void onDislike(TTFeedAd ad) {
            if (container != null) container.removeAllViews();
        }
    }
}
