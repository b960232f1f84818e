package com.app.core;

/**
 * Outcome of a reward video started by {@link AdLoader}. The three entry points report with the
 * names their callers use: load (onShow, onClose, onComplete, onFail), showRewardVideo (onAdShow,
 * onAdClose, onVideoComplete, onAdError) and showRewardAd (onAdShow, onAdClose, onAdComplete,
 * onError). Every method is optional.
 */
public interface AdCloseCallback {
    default void onShow() {
    }

    default void onClose() {
    }

    default void onComplete() {
    }

    default void onSkip() {
    }

    default void onSuccess() {
    }

    default void onFail(int code, String msg) {
    }

    default void onAdShow() {
    }

    default void onAdClose() {
    }

    default void onAdClick() {
    }

    default void onAdSkip() {
    }

    default void onVideoComplete() {
    }

    default void onAdError(int code, String msg) {
    }

    default void onAdComplete() {
    }

    default void onNoAd() {
    }

    default void onCancel() {
    }

    default void onError(int code, String msg) {
    }
}
