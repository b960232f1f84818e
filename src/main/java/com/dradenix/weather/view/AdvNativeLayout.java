/*
 * Shows one feed ad inside an inflated layout that holds a big-picture container, a
 * left/right-picture container and a divider line, with `loadAd`'s type choosing the ad slot and
 * the container. `loadAd` builds a `FeedAdLoader` for that slot and sizes the express ad to the
 * screen width minus `layoutWidthOffset`. Its callbacks then drive the views: the line is shown
 * when an ad loads and hidden on click, error or render failure. On render success the ad's view
 * is moved into the matching container, and that container is hidden again once the dislike dialog
 * shows. The static accessors read these private views from a given instance, and
 * `setLayoutWidthOffset` only has effect if called before `loadAd`.
 */
package com.dradenix.weather.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.dradenix.weather.R;
import com.app.core.AdSlotIds;
import com.app.core.FeedAdCallback;
import com.app.core.FeedAdLoader;
import com.r8.ClickUtils;
import com.r8.ViewUtils;

/**
 * 穿山甲 自定义广告布局  包含大图和左右图两种布局
 */
public class AdvNativeLayout extends FrameLayout {

   /**
    * `loadAd` compares only against `TYPE_FIRST`, so any other value, not just `TYPE_SECOND`,
    * takes the second-slot, left/right-picture branch.
    */
   public static final int TYPE_FIRST = 0;
   public static final int TYPE_SECOND = 1;
    /**
     * Set once in `initView` from the inflated root; `findViewById` gives null if the layout lacks
     * the id, which the `onRenderSuccess` null checks guard for the two containers.
     */
    private FrameLayout leftRightPicLayout;
    private FrameLayout bigPicLayout;
    private View lineView;
    //layout总的宽度偏移量 默认为 10
    private int layoutWidthOffset = 10;

    public AdvNativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public AdvNativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvNativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this view as parent with attach false lets the root get `FrameLayout` layout
        // params from its XML attributes; `addView` then attaches it as the only child.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.adv_native_layout, this, false);
        leftRightPicLayout = root.findViewById(R.id.fl_left_right_pic);
        bigPicLayout = root.findViewById(R.id.fl_big_pic);
        lineView = root.findViewById(R.id.v_line);
        addView(root);
    }


    /**
     * 获取线
     */
    public static View getLineView(AdvNativeLayout advNativeLayout) {
        // Reads the private field of the passed instance, so a null argument throws
        // `NullPointerException`.
        return advNativeLayout.lineView;
    }

    /**
     * 获取左右图布局
     */
    public static FrameLayout getLeftRightPicLayout(AdvNativeLayout advNativeLayout) {
        return advNativeLayout.leftRightPicLayout;
    }

    /**
     * 获取大图布局
     */
    public static FrameLayout getBigPicLayout(AdvNativeLayout advNativeLayout) {
        return advNativeLayout.bigPicLayout;
    }

    /**
     * 设置layout Width 偏移量
     *
     * @param layoutWidthOffset int
     */
    public void setLayoutWidthOffset(int layoutWidthOffset) {
        // Read only when `loadAd` builds a loader, so a change affects the next request, not an ad
        // already shown.
        this.layoutWidthOffset = layoutWidthOffset;
    }

    /**
     * 加载
     *
     *
     * @param type int 区分是第一个广告还是第二个广告
     */
    public void loadAd(final int type) {
        // When `ClickUtils.isFastClick` reports true, the call returns before any loader is
        // created, so no request is made for that call.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (type == TYPE_FIRST) {//第一个广告 默认大图

            // `getContext()` is cast to `Activity` here and below, so this view must be created
            // with an `Activity` context or a `ClassCastException` is thrown.
            FeedAdLoader adLoader = new FeedAdLoader((Activity) getContext(), AdSlotIds.FIRST_SLOT_ID);
            // Example: a screen width of 1080 and the default offset of 10 give a width of 1070;
            // the height argument is 0.
            adLoader.setExpressSize((int) (ViewUtils.getScreenWidth(getContext()) - layoutWidthOffset), 0);
            adLoader.requestFeedAd((Activity) getContext(), 3, new FeedAdCallback() {
                @Override
                public void onFeedAdLoaded(TTFeedAd ad) {
                    getLineView(AdvNativeLayout.this).setVisibility(VISIBLE);
                }

                @Override
                public void onRenderSuccess(final TTFeedAd ad) {
                    // With no ad or no container nothing is shown, and the line keeps the
                    // visibility `onFeedAdLoaded` gave it.
                    if (ad == null || getBigPicLayout(AdvNativeLayout.this) == null) {
                        return;
                    }

                    //大图
                    getBigPicLayout(AdvNativeLayout.this).setVisibility(VISIBLE);
                    View adView = ad.getAdView();

                    // The dislike dialog gets the container's context cast to `Activity`; only
                    // `onShow` acts, hiding the whole container, while `onSelected` and `onCancel`
                    // leave it as it is.
                    ad.setDislikeCallback((Activity) getBigPicLayout(AdvNativeLayout.this).getContext(), new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, @Nullable String value, boolean enforce) {
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onShow() {
                            getBigPicLayout(AdvNativeLayout.this).setVisibility(GONE);
                        }
                    });

                    //这个是大图的广告view ad是当前展示的广告
                    ViewUtils.removeFromParent(adView);
                    // With the `removeFromParent` call above, `adView` has no parent before
                    // `addView`, which would otherwise throw `IllegalStateException`. Clearing
                    // first leaves exactly one ad in the container after a repeated load.
                    getBigPicLayout(AdvNativeLayout.this).removeAllViews();
                    getBigPicLayout(AdvNativeLayout.this).addView(adView);
                }

                @Override
                public void onAdShow(TTFeedAd ad) {
                }

                @Override
                public void onAdClicked(TTFeedAd ad) {
                    // A click hides only the divider line; the ad container stays visible.
                    getLineView(AdvNativeLayout.this).setVisibility(GONE);
                }

                @Override
                public void onAdDismiss(TTFeedAd ad) {

                }

                @Override
                public void onError(int code, String message) {
                    // Errors and render failures hide the line but do not touch the container,
                    // which keeps whatever visibility it had.
                    getLineView(AdvNativeLayout.this).setVisibility(GONE);
                }

                @Override
                public void onRenderFail(TTFeedAd ad, String msg, int code) {
                    getLineView(AdvNativeLayout.this).setVisibility(GONE);
                }
            }, true);
        } else {//第二个广告 默认左右图

            // Mirrors the first branch with the second slot id and the left/right container, so a
            // change to callback handling must be made in both branches to keep them alike.
            FeedAdLoader adLoader = new FeedAdLoader((Activity) getContext(), AdSlotIds.SECOND_SLOT_ID);
            adLoader.setExpressSize((int) (ViewUtils.getScreenWidth(getContext()) - layoutWidthOffset), 0);
            adLoader.requestFeedAd((Activity) getContext(), 3, new FeedAdCallback() {
                @Override
                public void onFeedAdLoaded(TTFeedAd ad) {
                    getLineView(AdvNativeLayout.this).setVisibility(VISIBLE);
                }

                @Override
                public void onRenderSuccess(final TTFeedAd ad) {
                    if (ad == null || getLeftRightPicLayout(AdvNativeLayout.this) == null) {
                        return;
                    }
                    //左右图
                    getLeftRightPicLayout(AdvNativeLayout.this).setVisibility(VISIBLE);
                    View adView = ad.getAdView();
                    ad.setDislikeCallback((Activity) getLeftRightPicLayout(AdvNativeLayout.this).getContext(), new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, @Nullable String value, boolean enforce) {
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onShow() {
                            getLeftRightPicLayout(AdvNativeLayout.this).setVisibility(GONE);
                        }
                    });
                    //这个是左右图的对应的广告view ad是当前展示的广告
                    ViewUtils.removeFromParent(adView);
                    getLeftRightPicLayout(AdvNativeLayout.this).removeAllViews();
                    getLeftRightPicLayout(AdvNativeLayout.this).addView(adView);
                }

                @Override
                public void onAdShow(TTFeedAd ad) {
                }

                @Override
                public void onAdClicked(TTFeedAd ad) {
                    getLineView(AdvNativeLayout.this).setVisibility(GONE);

                }

                @Override
                public void onAdDismiss(TTFeedAd ad) {

                }

                @Override
                public void onError(int code, String message) {
                    getLineView(AdvNativeLayout.this).setVisibility(GONE);
                }

                @Override
                public void onRenderFail(TTFeedAd ad, String msg, int code) {
                    getLineView(AdvNativeLayout.this).setVisibility(GONE);
                }
            }, true);
        }
    }
}
