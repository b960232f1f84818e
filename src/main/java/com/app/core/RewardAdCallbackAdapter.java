package com.app.core;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Outcome of a reward video load ({@link RewardAdShower#load}); override what is needed.
 */
public class RewardAdCallbackAdapter implements TTAdNative.RewardVideoAdListener {
    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
    }
}
