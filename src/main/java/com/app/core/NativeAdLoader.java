package com.app.core;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * A feed ad for a banner place: loadAd reports through {@link AdListener}, and the rendered view is
 * then {@link #getAdView()}.
 */
public class NativeAdLoader extends FeedAdLoader {
    private final Activity activity;
    private View adView;

    public NativeAdLoader(Activity activity, String slotId) {
        super(activity, slotId);
        this.activity = activity;
    }

    public void loadAd(AdListener listener, boolean flag) {
        requestFeedAd(activity, 1, new FeedAdCallback() {
            @Override
            public void onRenderSuccess(TTFeedAd ad) {
                adView = ad.getAdView();
                listener.onAdLoaded();
            }

            @Override
            public void onRenderFail(TTFeedAd ad, String msg, int code) {
                listener.onAdShowFail(new AdError(code, msg));
            }

            @Override
            public void onAdShow(TTFeedAd ad) {
                listener.onAdShow();
            }

            @Override
            public void onDislike(TTFeedAd ad) {
                listener.onAdClosed();
            }

            @Override
            public void onError(int code, String msg) {
                listener.onAdError();
            }
        }, flag);
    }

    /** The count form of the video tab's banners; one ad is requested either way. */
    public void loadAd(int count, AdListener listener) {
        loadAd(listener, true);
    }

    public View getAdView() {
        return adView;
    }
}
