/*
 * Asks the ad SDK for one splash ad and reports the outcome to a SplashAdListener. While
 * AdManager.sdkReady is false, load queues a single retry with AdManager and returns. Once the SDK
 * is ready, load removes that retry, sizes the slot to the screen and requests the ad. On success
 * it stores the ad, routes its show, click and close events to the listener, then calls
 * showAdInContainer. The caller then calls showInContainer to draw the ad, and release drops it.
 */
package com.app.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * One splash ad: load asks the SDK (after it has started) and answers showAdInContainer once the ad
 * is ready or onAdError when none came; showInContainer then puts it on screen.
 */
public class SplashAd extends AdLoaderBase {
    private static final int LOAD_TIMEOUT_MS = 3500;
    private final Activity activity;
    private CSJSplashAd splashAd;

    public SplashAd(Activity activity, String slotId) {
        super(activity, slotId);
        this.activity = activity;
    }

    /** index tells the first splash of a start from the second (1, 2); both load the same way. */
    public void load(SplashAdListener listener, int index) {
        if (!AdManager.sdkReady) {
            // Only the first call made before the SDK starts queues a retry, so repeated calls add
            // no duplicates. That retry replays the first call's listener and index.
            if (pendingTask == null) {
                pendingTask = () -> load(listener, index);
                AdManager.addPendingTask(pendingTask);
            }
            return;
        }
        // Takes the queued retry off AdManager and forgets it, so a later call made before the SDK
        // is ready can queue a new one.
        AdManager.removePendingTask(pendingTask);
        pendingTask = null;
        slotBuilder.setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity));
        adNative.loadSplashAd(slotBuilder.build(), new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                splashAd = ad;
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        listener.onSplashAdShow(ad);
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        listener.onSplashAdClick(ad);
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        // A close reaches the listener twice, first with its close type and then
                        // as onAdDismiss.
                        listener.onSplashAdClose(ad, closeType);
                        listener.onAdDismiss();
                    }
                });
                // At this point the ad is only loaded. It reaches the screen when the caller
                // answers this with showInContainer.
                listener.showAdInContainer();
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // A failure passes on the SDK's code and message and leaves splashAd as it was.
                listener.onAdError(error.getCode(), error.getMsg());
            }
        }, LOAD_TIMEOUT_MS);
    }

    public void show(SplashAdListener listener, int index) {
        load(listener, index);
    }

    public void show(ViewGroup container) {
        showInContainer(container);
    }

    public void showInContainer(ViewGroup container) {
        // Does nothing when no ad has loaded, when no container is given or when the activity is
        // finishing.
        if (splashAd == null || container == null || activity.isFinishing()) return;
        // Empties the container so the splash view is its only child.
        container.removeAllViews();
        splashAd.showSplashView(container);
    }

    public void release() {
        destroy();
        // With splashAd cleared, showInContainer does nothing until another load succeeds.
        splashAd = null;
    }
}
