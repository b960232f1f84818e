package com.app.core;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * What happens while a loaded reward video plays ({@link RewardAdShower#show}); override what is
 * needed.
 */
public class RewardAdListener implements TTRewardVideoAd.RewardAdInteractionListener {
    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClose() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
    }
}
