/*
 * Loads feed ads from the ad SDK for one slot, renders the first ad and passes show, render,
 * dislike and error events to a FeedAdCallback. requestFeedAd enters through requestFeedAdCore,
 * which defers the request as a pending task until AdManager reports the SDK ready, then calls
 * loadAndRenderFeedAd. loadFeedAds separately preloads ads into AdCache under a key made of slotId
 * plus the express size. setExpressSize should run before a request, because both load paths read
 * the size fields when they build the slot. The rendered ad is kept in feedAd and released by
 * destroy.
 */
package com.app.core;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

import java.util.List;

public class FeedAdLoader extends AdLoaderBase {

    /**
     * Holds the ad chosen by the latest successful loadAndRenderFeedAd; destroy releases it.
     */
    private TTFeedAd feedAd;
    private final String slotId;
    /** 模板渲染宽度，宽高均为 -1 时改用屏幕宽度 */
    private int expressWidth = -1;
    /** 模板渲染高度，-1 表示未指定；仅参与缓存键和尺寸判断 */
    private int expressHeight = -1;

    public FeedAdLoader(Activity activity, String slotId) {
        super(activity, slotId);
        this.slotId = slotId;
    }


    private void bindDislikeCallback(Activity activity, TTFeedAd ad, FeedAdCallback callback) {
        if (ad == null) return;
        // Only a selected dislike reaches the callback; cancel and show are ignored.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                if (callback != null) {
                    callback.onDislike(ad);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }


    private void requestFeedAdCore(final Activity activity, final int count, final FeedAdCallback callback) {
        // The deferred task is created once and reused, so repeated calls before the SDK is ready
        // hand AdManager the same task; later it reruns this method with a count of 1.
        if (!AdManager.sdkReady) {
            if (pendingTask == null) {
                pendingTask = () -> requestFeedAdCore(activity, 1, callback);
            }
            AdManager.addPendingTask(pendingTask);
            return;
        }

        // Once the SDK is ready, any queued task is withdrawn from AdManager before loading
        // directly.
        if (pendingTask != null) {
            AdManager.removePendingTask(pendingTask);
        }

        // The count argument is not used here; exactly one ad is requested.
        loadAndRenderFeedAd(activity, 1, callback);
    }

    private void requestAd(Activity activity, int count, FeedAdCallback callback) {
        requestFeedAdCore(activity, count, callback);
    }

    void loadFeedAds(final Activity activity, int count) {
        // The key is plain concatenation: slot "x" with width 300 and height -1 gives "x300-1".
        String cacheKey = slotId + expressWidth + expressHeight;
        // 缓存已足够时不再预加载
        if (AdCache.getInstance().getCount(cacheKey) >= 2) {
            return;
        }
        // Counts of zero or less default to two ads.
        if (count <= 0) {
            count = 2;
        }
        // While the SDK is not ready, preloading is skipped rather than deferred; load errors are
        // ignored as well.
        if (!AdManager.sdkReady) {
            return;
        }
        // 宽高均为 -1 时取屏幕宽度，否则使用指定宽度
        if (expressWidth != -1 || expressHeight != -1) {
            slotBuilder.setExpressViewAcceptedSize(expressWidth, 0);
        } else {
            slotBuilder.setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(activity.getApplicationContext()), 0);
        }
        final AdSlot adSlot = slotBuilder.setAdCount(count).build();
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list.isEmpty()) {
                    return;
                }
                // The key is rebuilt from the fields when the load returns, so a size change made
                // in between stores the ads under the new key.
                String key = slotId + expressWidth + expressHeight;
                AdCache.getInstance().putAds(key, list);
            }
        });
    }

    private void loadAndRenderFeedAd(final Activity activity, int count, final FeedAdCallback callback) {
        // 宽高均为 -1 时取屏幕宽度，否则使用指定宽度
        if (expressWidth != -1 || expressHeight != -1) {
            slotBuilder.setExpressViewAcceptedSize(expressWidth, 0);
        } else {
            slotBuilder.setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(activity.getApplicationContext()), 0);
        }

        final AdSlot adSlot = slotBuilder.setAdCount(count).build();
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list.isEmpty()) {
                    if (callback != null) {
                        callback.onError(-1, "广告无返回");
                    }
                    return;
                }

                // Ads that arrive after the activity is closed are dropped without any callback.
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }

                TTFeedAd ad = list.get(0);
                if (ad != null) {
                    feedAd = ad;
                    bindRenderListener(activity, feedAd, callback);
                    // The render listener is bound before render() starts; onFeedAdLoaded follows
                    // the render() call.
                    feedAd.render();

                    if (callback != null) {
                        callback.onFeedAdLoaded(feedAd);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "广告无返回");
                    }
                }
            }
        });
    }

    public void setExpressSize(int widthDp, int heightDp) {
        this.expressWidth = widthDp;
        this.expressHeight = heightDp;
    }

    /**
     * 请求信息流广告（只处理第一条）。
     *
     * @param activity 当前 Activity
     * @param count 请求条数（内部固定为1条）
     * @param callback 广告回调
     * @param flag 未使用
     */
    public void requestFeedAd(Activity activity, int count, FeedAdCallback callback, boolean flag) {
        requestFeedAdCore(activity, 1, callback);
    }

    @Override
    public void destroy() {
        // Failures while destroying the ad are printed and swallowed, so destroy still returns
        // normally.
        super.destroy();
        try {
            if (feedAd != null) {
                feedAd.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void bindRenderListener(Activity activity, TTFeedAd feedAd, FeedAdCallback callback) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()){
            return;
        }
        // Without a callback no listeners are attached at all, including the dislike callback.
        if (callback == null || feedAd == null) {
            return;
        }
        feedAd.setExpressRenderListener(new MediationExpressRenderListener() {
            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdShow() {
                callback.onAdShow(feedAd);

                // The eCPM string is parsed as a double and truncated, so "12.7" becomes 12. A
                // value that cannot be parsed leaves 0, which is not stored as lastEcpm but is
                // still passed to recordDuration.
                if (feedAd.getMediationManager() != null && feedAd.getMediationManager().getShowEcpm() != null) {
                    String ecpmStr = feedAd.getMediationManager().getShowEcpm().getEcpm();
                    if (!TextUtils.isEmpty(ecpmStr)) {
                        int ecpm = 0;
                        try {
                            ecpm = (int) Double.parseDouble(ecpmStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (ecpm > 0) {
                            AdCache.getInstance().lastEcpm = ecpm;
                        }

                        if (AdManager.adConfig != null) {
                            AdManager.adConfig.recordDuration("1", ecpm);
                        }
                    }
                }
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                callback.onRenderFail(feedAd, s, i);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1, boolean b) {
                callback.onRenderSuccess(feedAd);
            }
        });

        bindDislikeCallback(activity, feedAd, callback);
    }
}
