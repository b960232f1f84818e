/*
 * A frame that holds one feed ad and is visible only while an ad is shown in it. The constructor
 * hides it at once. load requests one ad from the feed slot. On a successful render it moves the
 * ad's view into this frame in place of anything shown before, then shows the frame. An error or a
 * render failure hides the frame again.
 */
package com.zt.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.core.AdSlot2;
import com.app.core.FeedAdCallback;
import com.app.core.FeedAdLoader;
import com.bytedance.sdk.openadsdk.TTFeedAd;

/** A small feed ad (left icon style) inside a page; stays hidden until an ad renders, and hides on any failure. */
public class AdLeftIconLayout extends FrameLayout {
    public AdLeftIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void load(Activity activity) {
        if (activity == null) return;
        new FeedAdLoader(activity, AdSlot2.feedSlot).requestFeedAd(activity, 1, new FeedAdCallback() {
            @Override
            public void onRenderSuccess(TTFeedAd ad) {
                View adView = ad.getAdView();
                // A view that still has another parent cannot be added here, so it is detached
                // from that parent first.
                if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
                // This clears any earlier ad, so repeated load calls leave only one ad in the
                // frame.
                removeAllViews();
                addView(adView);
                setVisibility(VISIBLE);
            }

            @Override
            public void onError(int code, String msg) {
                setVisibility(GONE);
            }

            @Override
            public void onRenderFail(TTFeedAd ad, String msg, int code) {
                setVisibility(GONE);
            }
        }, true);
    }
}
