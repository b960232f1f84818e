package com.app.core;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * Outcome of a {@link SplashAd}: showAdInContainer when the ad is ready to be shown, onAdError when
 * none came, onAdDismiss when a shown ad closes.
 */
public interface SplashAdListener {
    void showAdInContainer();

    void onAdError(int code, String msg);

    void onAdDismiss();

    void onAdSkip();

    void onSplashAdShow(CSJSplashAd ad);

    void onSplashAdClick(CSJSplashAd ad);

    void onSplashAdClose(CSJSplashAd ad, int closeType);
}
