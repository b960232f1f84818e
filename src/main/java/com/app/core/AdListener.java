package com.app.core;

import com.bytedance.msdk.api.AdError;

/**
 * Outcome of a {@link NativeAdLoader} request: a failed load calls onAdError, a failed render
 * onAdShowFail.
 */
public interface AdListener {
    void onAdLoaded();

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    default void onAdError() {
    }

    default void onAdShowFail(AdError error) {
    }
}
