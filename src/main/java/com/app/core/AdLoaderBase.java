package com.app.core;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Common part of the ad loaders: the request for one slot, the SDK loader, and the request held
 * back while the SDK is still starting.
 */
public class AdLoaderBase {
    protected final AdSlot.Builder slotBuilder;
    protected final TTAdNative adNative;
    protected DeferredTask pendingTask;

    public AdLoaderBase(Activity activity, String slotId) {
        slotBuilder = new AdSlot.Builder().setCodeId(slotId);
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    /** Drops a request still waiting for the SDK. */
    public void destroy() {
        AdManager.removePendingTask(pendingTask);
        pendingTask = null;
    }
}
