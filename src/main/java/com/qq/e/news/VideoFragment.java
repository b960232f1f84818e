/*
 * Shows an ad-backed content feed (a CpuAdView) in a RelativeLayout container, swapping a refresh
 * view and an error page around it, and fills two banner slots whenever the fragment is shown.
 * onCreateView finds the containers, and onViewCreated then runs loadCpuAd. loadCpuAd gets or
 * creates a persisted 16-character user id, replaces any earlier CpuAdView, clears the container,
 * requests data and adds the new view. The listener callbacks set the shared adImpressed and
 * loadFailed flags and remove or add the refresh and error views. onHiddenChanged reads those
 * flags to choose between pausing, resuming and a fresh request. The static accessors expose
 * private fields to the listener and to the error page's click handler.
 */
package com.qq.e.news;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.bytedance.msdk.api.AdError;
import com.dorreno.news.NewsBaseFragment;
import com.app.core.AdListener;
import com.app.core.AdSlot2;
import com.app.core.FragmentVisibilityListener;
import com.app.core.NativeAdLoader;

import java.util.Map;
import java.util.UUID;

public class VideoFragment extends NewsBaseFragment {

    /**
     * Parent of the feed, the refresh view and the error page; each is added through
     * addToContainer and fills it.
     */
    private RelativeLayout container;
    private CpuAdView cpuAdView;
    private ScanErrorPageView errorPageView;
    private RefreshView refreshView;
    /**
     * May be null through the no-argument constructor; when set, it is told of every change in
     * hidden state.
     */
    private final FragmentVisibilityListener hostCallback;

    public VideoFragment() {
        this(null);
    }

    public VideoFragment(FragmentVisibilityListener hostCallback) {
        this.hostCallback = hostCallback;
    }
    /**
     * Filled by loadBannerAd; it stays null if the layout has no banner_ad, and loadBannerAd then
     * skips it.
     */
    private FrameLayout bannerAdContainer;
    private FrameLayout bannerAdTopContainer;

    // 视频频道ID
    private static final int cpuAdPlaceId = 1094;
    // 是否已经填充了广告（如果填充了，则刷新组件将隐藏）
    private boolean adImpressed = false;
    // 广告是否加载失败
    private boolean loadFailed = false;

    // CPU AD的字体大小
    private final CpuLpFontSize fontSize = CpuLpFontSize.REGULAR;


    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework attaches the returned root.
        View root = inflater.inflate(R.layout.cpu_video_fragment, container, false); // 根元素
        this.container = root.findViewById(R.id.cpu_video_container); // 广告放置的容器
        // Both helper views are created once per view creation and reused by every later load,
        // failure and retry.
        this.refreshView = new RefreshView(this.container.getContext());
        this.errorPageView = new ScanErrorPageView(this.container.getContext());

        // banner广告容器
        this.bannerAdContainer = root.findViewById(R.id.banner_ad);
        // 顶部banner广告容器
        this.bannerAdTopContainer = root.findViewById(R.id.banner_ad_top);

        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // cpuAdView stays null until loadCpuAd runs with an activity; until then, only the host
        // callback and super are run.
        if (cpuAdView != null) {
            if (hidden) {
                cpuAdView.onPause();
            } else {
                // addToContainer swallows the exception addView throws for a view that already has
                // a parent, so a repeat add leaves the container unchanged.
                if (!adImpressed && !loadFailed) {
                    // 尚未展示内容时显示刷新组件
                    addToContainer(refreshView);
                }
                // After a failure, each return to view requests again instead of resuming.
                // The error page is removed and loadFailed cleared before the new request.
                if (loadFailed){
                    loadFailed = false;
                    container.removeView(errorPageView);
                    // Reuses the existing CpuAdView rather than building a new one through
                    // loadCpuAd.
                    cpuAdView.requestData();
                } else {
                    cpuAdView.onResume();
                }
                /**
                 * 载入两个内嵌banner广告
                 */
                loadBannerAd(bannerAdContainer, AdSlot2.bannerSlotId);
                // Banners are reloaded every time the fragment becomes visible, each time through
                // a new loader.
                loadBannerAd(bannerAdTopContainer, AdSlot2.bannerTopSlotId);
            }

        }
        // Exceptions from the host callback are printed and dropped, so super.onHiddenChanged
        // still runs.
        try {
            if (hostCallback != null) {
                // getActivity() may be null if the fragment is detached; that value is passed on
                // unchanged.
                hostCallback.onVisibilityChanged(hidden, getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        // Runs after onCreateView, which loadCpuAd needs because it uses container.
        loadCpuAd();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is destroyed after super.onDestroy; it is null if loadCpuAd returned early.
        if (cpuAdView != null) {
            cpuAdView.onDestroy();
        }
    }

    // 广告加载+事件监听
    private void loadCpuAd() {
        // Without an activity, no CpuAdView is made, and later visibility changes then skip the ad
        // entirely.
        Activity act = getActivity();
        if (act == null) {
            return;
        }
        //获取当前应用内部的SharedPref文件
        SharedPreferences sharedPreferences = act.getSharedPreferences("com.spf.s", Context.MODE_PRIVATE);
        //取出保存的 "bd_out_id" 值, 该值可能没有(即为空)
        String user_id = sharedPreferences.getString("bd_out_id", "");

        //判断"bd_out_id" 取出的值是空的吗..若为空值(或没有)....**/
        if (TextUtils.isEmpty(user_id)) {

            // 如果为空, 则自己生成.
            user_id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            //  将“user_id“保存到SharedPreferences文件, 下次用该id
            sharedPreferences.edit().putString("bd_out_id", user_id).apply();
        }

        //此时生成“user_id”可能是新生成的, 也可能是从SharedPrefs文件获取的, 总之不为空值..
        //使用cpu时 带入“user_id”
        // 视频列表-字体大小 & 使用外部生成的user_id
        CPUWebAdRequestParam adRequestParam = new CPUWebAdRequestParam.Builder()
                .setLpFontSize(fontSize)
                .setLpDarkMode(false) // 关闭DarkMode
                .setCustomUserId(user_id) // 使用自己的user_id
                .addExtra("locknews", "1") // 自定义参数
                .build();
        if (cpuAdView != null) {
            // loadCpuAd runs on each view creation, so an earlier CpuAdView is destroyed before
            // its field is overwritten.
            cpuAdView.onDestroy();
        }
        cpuAdView = new CpuAdView(act, AdSlot2.cpuSlotId, cpuAdPlaceId, adRequestParam, new CpuAdView.CpuAdViewInternalStatusListener() {

            @Override
            public void loadDataError(String s) {
                // 标记加载失败, 页面再次可见时将重新请求数据.
                loadFailed = true;
                // removeView does nothing when the refresh view is not a child, so this is
                // harmless if nothing is loading.
                container.removeView(getRefreshView(VideoFragment.this));
                addViewToContainerOf(VideoFragment.this, getErrorPageView(VideoFragment.this));
                // A retry reverses the failure state: clear the flag, drop the error page, request
                // again, then show the refresh view until a callback removes it.
                getErrorPageView(VideoFragment.this).setRefreshClick(() -> {
                    loadFailed = false;
                    container.removeView(getErrorPageView(VideoFragment.this));
                    getCpuAdView(VideoFragment.this).requestData();
                    addViewToContainerOf(VideoFragment.this, getRefreshView(VideoFragment.this));
                    return null;
                });
            }

            @Override
            public void onContentImpression(String s) {
                // Set by this callback, onAdImpression and onLpContentStatus alike; within this
                // class only setAdImpressed could clear it again.
                adImpressed = true;
                // 移除view
                container.removeView(getRefreshView(VideoFragment.this));
            }

            // Clicks, both on content and on ads, and leaving the landing page need no handling
            // here.
            @Override
            public void onContentClick() {
            }

            @Override
            public void onAdImpression(String s) {
                adImpressed = true;
                // 移除view
                container.removeView(getRefreshView(VideoFragment.this));
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onLpContentStatus(Map<String, Object> map) {
                //  此处返回有关落地页的状态,  Map<String, Object>包含的键与值较多,若不关注可不处理.
                adImpressed = true;
                // 移除view
                container.removeView(getRefreshView(VideoFragment.this));
            }

            @Override
            public void onExitLp() {
            }
        });
        // Clears the earlier CpuAdView, refresh view and error page, so the container holds only
        // the new feed; the refresh view comes back only through onHiddenChanged or a retry.
        this.container.removeAllViews(); // 移除所有本次不需要展示的广告view
        cpuAdView.requestData();
        addToContainer(cpuAdView);
    }


    /**
     * These static helpers read or write private fields of the instance passed in; each setter
     * returns the value it was given.
     */
    public static RelativeLayout getContainer(VideoFragment videoFragment) {
        return videoFragment.container;
    }

    public static boolean setAdImpressed(VideoFragment videoFragment, boolean adImpressed) {
        videoFragment.adImpressed = adImpressed;
        return adImpressed;
    }

    public static RefreshView getRefreshView(VideoFragment videoFragment) {
        return videoFragment.refreshView;
    }

    public static CpuAdView getCpuAdView(VideoFragment videoFragment) {
        return videoFragment.cpuAdView;
    }

    public static ScanErrorPageView getErrorPageView(VideoFragment videoFragment) {
        return videoFragment.errorPageView;
    }

    public static boolean setLoadFailed(VideoFragment videoFragment, boolean loadFailed) {
        videoFragment.loadFailed = loadFailed;
        return loadFailed;
    }

    /**
     * Despite the parameter name, any view can be passed; the listener uses it for both the error
     * page and the refresh view.
     */
    public static void addViewToContainerOf(VideoFragment videoFragment, View refreshView) {
        videoFragment.addToContainer(refreshView);
    }

    private void addToContainer(View view) {
        try {
            // Every child fills the container and is centred, so a later child covers an earlier
            // one.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.container.addView(view, params);
        } catch (Exception e) {
            // Failures, such as adding a view that already has a parent, are printed and ignored.
            e.printStackTrace();
        }
    }

    // 加载banner广告
    private void loadBannerAd(FrameLayout bannerLayout, String cid) {
        // An empty slot id or a missing layout means that banner is not requested at all.
        if (TextUtils.isEmpty(cid) || bannerLayout == null) {
            return;
        }
        bannerLayout.setBackgroundColor(Color.TRANSPARENT);
        // requireActivity throws if the fragment is not attached at the time of the call.
        NativeAdLoader adLoader = new NativeAdLoader(requireActivity(), cid);
        // Requests a single ad.
        adLoader.loadAd(1, new AdListener() {
            @Override
            public void onAdLoaded() {
                // 广告获取成功
                bannerLayout.setVisibility(View.VISIBLE);
                // 清空子view和父容器的关联
                bannerLayout.removeAllViews();
                // If no ad view is returned, the layout stays visible but empty and no hide timer
                // is set.
                View adView = adLoader.getAdView();
                if (adView != null) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    bannerLayout.addView(adView, layoutParams);
                    // 10秒后隐藏组件
                    Handler handler = new Handler();
                    // Handler() binds to the calling thread's looper; 10000 ms means the banner is
                    // set GONE 10 s after the ad is added, and only a later onAdLoaded makes it
                    // visible again.
                    handler.postDelayed(() -> bannerLayout.setVisibility(View.GONE), 10000);
                }

            }

            // Show, show-failure, click and close events change nothing here.
            @Override
            public void onAdShow() {
                // 广告显示
            }

            @Override
            public void onAdShowFail(AdError adError) {
                // 广告显示失败
            }

            @Override
            public void onAdClicked() {
                // 广告被点击
            }

            @Override
            public void onAdClosed() {
                // 广告被关闭
            }
        });
    }
}
