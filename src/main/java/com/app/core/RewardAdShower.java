package com.app.core;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Loads one reward video for a slot and plays it once its video is cached.
 */
public class RewardAdShower {
    private final String slotId;
    private TTRewardVideoAd ad;

    public RewardAdShower(String slotId) {
        this.slotId = slotId;
    }

    public void load(Context context, RewardAdCallbackAdapter callback) {
        AdSlot slot = new AdSlot.Builder().setCodeId(slotId).build();
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(slot, new RewardAdCallbackAdapter() {
            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd loaded) {
                callback.onRewardVideoAdLoad(loaded);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd cached) {
                ad = cached;
                callback.onRewardVideoCached(cached);
            }
        });
    }

    /** Plays the cached video; without one (or without an activity to play in) it reports a video error. */
    public void show(Context context, RewardAdListener listener) {
        Activity activity = AdLoader.activityOf(context);
        if (ad == null || activity == null) {
            listener.onVideoError();
            return;
        }
        ad.setRewardAdInteractionListener(listener);
        ad.showRewardVideoAd(activity);
        ad = null;
    }
}
