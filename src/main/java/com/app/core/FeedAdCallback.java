package com.app.core;

import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * Outcome of a {@link FeedAdLoader} request. Every method is optional. FeedAdLoader reports load,
 * render, show, dislike and errors; the click, shown, skipped, closed and dismiss hooks are there
 * for the weather screens' listeners, which override them.
 */
public interface FeedAdCallback {
    default void onFeedAdLoaded(TTFeedAd ad) {
    }

    default void onRenderSuccess(TTFeedAd ad) {
    }

    default void onRenderFail(TTFeedAd ad, String msg, int code) {
    }

    default void onAdShow(TTFeedAd ad) {
    }

    default void onDislike(TTFeedAd ad) {
    }

    default void onError(int code, String msg) {
    }

    default void onAdClicked(TTFeedAd ad) {
    }

    default void onAdShown(TTFeedAd ad) {
    }

    default void onAdSkipped(TTFeedAd ad) {
    }

    default void onAdClosed(TTFeedAd ad) {
    }

    default void onAdDismiss(TTFeedAd ad) {
    }
}
