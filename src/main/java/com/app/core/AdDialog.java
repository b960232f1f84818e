/*
 * Shows one feed ad as a dialog: load asks the FeedAdLoader for a single ad, and the dialog opens
 * only after that ad renders; a dislike dismisses it, and destroy also drops any request still
 * waiting for the SDK.
 */
package com.app.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * An ad shown over a screen: load requests a feed ad for the slot, and the dialog opens only once
 * one has rendered.
 */
public class AdDialog extends Dialog {
    private final Activity activity;
    private final FeedAdLoader loader;

    public AdDialog(Activity activity, String slotId) {
        super(activity);
        this.activity = activity;
        loader = new FeedAdLoader(activity, slotId);
    }

    void load() {
        loader.requestFeedAd(activity, 1, new FeedAdCallback() {
            @Override
            public void onRenderSuccess(TTFeedAd ad) {
                // A render that arrives after the screen has closed is ignored, so no dialog opens
                // over a finishing or destroyed activity.
                if (activity.isFinishing() || activity.isDestroyed()) return;
                View view = ad.getAdView();
                // A view can have only one parent, so the ad view is detached from any earlier one
                // before it becomes the dialog's content.
                if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
                setContentView(view);
                show();
            }

            @Override
            public void onDislike(TTFeedAd ad) {
                dismiss();
            }
        }, false);
    }

    public void destroy() {
        dismiss();
        loader.destroy();
    }
}
