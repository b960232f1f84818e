/*
 * Runs one cleanup screen for either QQ or WeChat data, chosen by the intent action "clean_qq" or
 * "clean_wechat"; any other action finishes it. onCreate builds the title bar, the list with its
 * header and the status-bar mask, and takes a TencentCleaner from the factory, whose data feeds
 * the list adapter. When the window gains focus, an unscanned cleaner gets the scan animation,
 * which covers the top area and blocks list touches; otherwise the list reloads and the header
 * collapses. Clicking a group cleans its selected, uncleaned children and clears the static
 * canFinish flag, which blocks leaving until the completion tip or onDestroy sets it again. Item
 * clicks open TencentDetailActivity for a result, and a flag_change result reloads the list.
 */
package com.ll.lib.appclean.tencent.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.dumpclean.main.BaseCleanActivity;
import com.ll.lib.appclean.view.RecyclerViewPlus;
import com.app.core.TencentData;
import com.app.core.ToastUtil;
import com.app.core.CleanItem;
import com.app.core.ActivityStates;
import com.app.core.FileDeleter;
import com.app.core.AdBanner;
import com.app.core.SilverLauncher;
import com.app.core.AdLoader;
import com.app.core.TencentCleaner;
import com.app.core.TencentCleanerFactory;
import com.app.core.AppContext;
import com.app.core.HeightAnimator;
import com.app.core.ScanAnimator;
import com.app.core.CleanSettings;
import com.app.core.OnItemClickListener;
import com.app.core.ThreadUtils;
import com.app.core.TencentCleanView;
import com.app.core.ScreenUtils;
import com.app.core.SizeFormatter2;
import com.zt.base.util.StatusBarUtil;
import com.app.core.AdSlot2;
import com.app.core.MainThreadRunner;
import com.app.core.CleanGroup;

import java.util.List;

/**
 * Besides the lifecycle, this class implements the TencentCleanView overrides (refresh,
 * onCleanFinished, onRefreshFinished, showScanAnimation, hideScanAnimation, getAction); refresh
 * and hideScanAnimation route their view work through ThreadUtils.MAIN and skip it once the
 * activity is finishing.
 */
public class TencentCleanActivity extends BaseCleanActivity implements TencentCleanView {

    // 微信清理引导页是否显示。
    public static final String wechatGuideKey = "wechat_guide";


    /**
     * Passed to startActivityForResult when a detail item opens; onActivityResult matches it, and
     * uses the class-qualified name because its parameter has the same name.
     */
    public static final int requestCode = 16;


    /**
     * Extra carrying the clicked CleanItem's getPosition() value to TencentDetailActivity; items
     * whose position is -1 never open the detail screen.
     */
    public static final String wechatPositionKey = "wechat_position";

    // qq清理页是否显示过 用来记录qq清理页是否是第一次显示
    public static final String qqGuideKey = "qq_guide";

    /**
     * Result extra read in onActivityResult; only RESULT_OK together with true triggers a list
     * reload.
     */
    public static final String flagChangeKey = "flag_change";
    /**
     * Set from the intent in init; "clean_qq" selects the QQ texts, and anything else, including
     * null, falls to the WeChat texts in the title and header.
     */
    private String action;

    // 标记是都显示过引导页 默认true
    private boolean guideShown = true;
    /**
     * Set the first time collapseHead runs, so repeated focus changes do not shrink the header
     * again.
     */
    private boolean headCollapsed = false;

    private RecyclerViewPlus recyclerView;
    private TencentRecyclerViewAdapter adapter;
    private DividerItemDecoration divider;
    private View emptyView;

    // headView
    private View headView;
    /**
     * headHeight, titleHeight and maskHeight are summed in showScanAnimation to size the animation
     * view; the two layout heights stay 0 until the first global layout or focus gain records
     * them.
     */
    private int headHeight;
    private TextView sizeView;
    private TextView unitView;
    /**
     * Remains 0 when the status bar height is not positive, because showMask returns before
     * assigning it; maskView then stays null too.
     */
    private int maskHeight;
    private View maskView;
    private View aniView;

    // titleView
    private View titleView;
    private int titleHeight;


    /**
     * Created in setupRecyclerView and released in onDestroy; its getTotalSize result drives the
     * size texts and the background colours.
     */
    private TencentCleaner cleaner;

    // 横幅广告
    private AdBanner adBanner;

    /**
     * Static, so the value is shared by every instance and outlives any one of them; false means a
     * clean is running, which makes back, the title back button and list clicks do nothing.
     */
    public static boolean canFinish = true;

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onScanStopped() {

    }

    private void init() {
        Intent intent = super.getIntent();
        if (intent != null) {
            action = intent.getAction();
            // finish() only schedules closing, so setupTitleBar below still runs and builds all
            // views even for an unknown action.
            if (!"clean_qq".equals(action) && !"clean_wechat".equals(action)) {
                super.finish();
            }
        }
        // Must follow the action lookup, because the title, header and empty-view texts all branch
        // on action.
        setupTitleBar();
    }

    // 设置TitleBar
    private void setupTitleBar() {
        TextView titleText = (TextView) super.findViewById(R.id.tv_title);
        View rightContainer = super.findViewById(R.id.right_container);
        rightContainer.setVisibility(View.GONE);
        if ("clean_qq".equals(action)) {
            titleText.setText(R.string.qq_clean_title);
        } else {
            titleText.setText(R.string.wechat_clean);
        }

        View backBtn = super.findViewById(R.id.ib_top_back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (canFinish) {
                    finish();
                }
            }
        });
        // 动画view
        aniView = super.findViewById(R.id.ani_view);
        titleView = super.findViewById(R.id.ll_title);
        // The listener records the title height after the first layout pass and then removes
        // itself, so it fires once.
        ViewTreeObserver viewTreeObserver = titleView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    TencentCleanActivity.this.titleHeight = titleView.getHeight();
                    titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        // setupRecyclerView also inflates the header and creates the cleaner; showMask runs
        // afterwards and only touches the mask view.
        setupRecyclerView();
        showMask();
    }


    private void setupEmptyView(View emptyView) {
        if (emptyView == null) {
            return;
        }
        // In QQ mode the empty view's tip text is replaced; its button starts the silver activity
        // and closes this screen.
        View btnView = emptyView.findViewById(R.id.btn);
        if ("clean_qq".equals(action)) {
            TextView textView = (TextView) emptyView.findViewById(R.id.tv_show_content);
            textView.setText(R.string.qq_clean_empty_tips);
        }
        btnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SilverLauncher.startSilverActivity(TencentCleanActivity.this);
                finish();
            }
        });
    }


    private void showMask() {
        // Returning here leaves maskView null and maskHeight 0, which refreshSizeColors and
        // transitionBackground both tolerate.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        if (statusBarHeight <= 0) {
            return;
        }
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setLightMode(this, false);

        this.maskHeight = statusBarHeight;

        LinearLayout.LayoutParams params = null;
        maskView = super.findViewById(R.id.mask_view);
        // The cast requires the mask view's parent to be a LinearLayout; setting height to the
        // status bar height pushes the content below the translucent status bar.
        params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        params.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(params);
    }

    private void animateNumber() {
        RelativeLayout layout = (RelativeLayout) headView.findViewById(R.id.ll_number);
        // Both axes shrink from full size to half over 800 ms, played together by the AnimatorSet;
        // only when they finish is the proposal text shown.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(layout, "scaleX", 1.0f, 0.5f).setDuration(800);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(layout, "scaleY", 1.0f, 0.5f).setDuration(800);
        AnimatorSet set = new AnimatorSet();
        set.play(animatorX).with(animatorY);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (headView != null && headView.findViewById(R.id.tv_proposal_clean) != null) {
                    headView.findViewById(R.id.tv_proposal_clean).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * 初始化RecyclerView
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerViewPlus) super.findViewById(R.id.rv_content);

        // The empty view is wired before setupHeader runs, because setupHeader reads its
        // visibility to decide whether to load a native ad.
        emptyView = super.findViewById(R.id.v_empty);
        setupEmptyView(emptyView);
        recyclerView.setEmptyView(emptyView);

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //加载表头
        setupHeader();

        // The cleaner is created after the header so the adapter below can take both the cleaner
        // and its data in one step.
        cleaner = TencentCleanerFactory.create(this);
        TencentData wechatData = cleaner.getData();
        adapter = new TencentRecyclerViewAdapter(cleaner, wechatData, this);
        // The header creator ignores the parent it is given and returns the single headView
        // inflated in setupHeader.
        adapter.addHeader(new RecyclerViewPlus.HeaderFooterItemAdapter.ViewCreator() {
            @Override
            public View createView(ViewGroup viewGroup) {
                return headView;
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Clicks are dropped while canFinish is false, so no detail screen opens and no
                // second clean starts during a clean.
                if (canFinish) {
                    processItemClick(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * 处理item 点击事件
     *
     * @param position
     */
    private void processItemClick(int position) {
        if (recyclerView == null
                || !(recyclerView.getAdapter() instanceof TencentRecyclerViewAdapter)) {
            return;
        }
        TencentRecyclerViewAdapter adapter = (TencentRecyclerViewAdapter) recyclerView.getAdapter();
        Object item = adapter.getItem(position);
        if (item instanceof CleanItem) {
            CleanItem wrapper = (CleanItem) item;
            // Type 2 items open the detail screen; a group click instead cleans. For a group whose
            // selected children have clean states 0, 2 and 0, clean() runs twice, and in WeChat
            // mode the clean time is recorded twice.
            if (wrapper.getType() == 2) {
                if (wrapper.getPosition() != -1) {
                    Intent intent = new Intent(TencentCleanActivity.this, TencentDetailActivity.class);
                    // The detail activity receives the same QQ or WeChat action, so it shows the
                    // same data set.
                    intent.setAction(getAction());
                    intent.putExtra(wechatPositionKey, wrapper.getPosition());
                    startActivityForResult(intent, requestCode);
                    handleItemName(wrapper.getName());
                }
            }
        } else if (item instanceof CleanGroup) {
            collapseGroups();
            CleanGroup group = (CleanGroup) item;
            List<CleanItem> childs = group.getChildren();
            if (childs != null) {
                for (CleanItem entity : childs) {
                    if (entity == null) {
                        continue;
                    }
                    if (entity.isSelected() && entity.getCleanState() == 0) {
                        // 已经选中且未清理的内容可以清理
                        canFinish = false;
                        // canFinish is cleared before each clean call; showCleanCompleteTip or
                        // onDestroy are the places that set it back to true.
                        cleaner.clean(entity.getPosition());
                        if ("clean_wechat".equals(action)) {
                            CleanSettings.recordWechatCleanTime();
                        }
                    }
                }
            }
        }
    }

    private void collapseGroups() {
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent with RESULT_OK would be dereferenced here; the reload runs only when
        // the flag extra is true.
        if (TencentCleanActivity.requestCode == requestCode) {
            if (RESULT_OK == resultCode && data.getBooleanExtra(flagChangeKey, false)) {
                // 数据发生了变化重新加载
                if (adapter != null) {
                    refresh(false);
                }
            }
        }
    }


    /**
     * 初始化头部布局
     */
    private void setupHeader() {
        // 填充头部布局view
        headView = (View) getLayoutInflater().inflate(R.layout.expandlistview_head, recyclerView, false);
        // 初始化 sizeView
        sizeView = (TextView) headView.findViewById(R.id.tv_size);
        // 初始化 unitView
        unitView = (TextView) headView.findViewById(R.id.tv_unit);

        // The header is inflated against the RecyclerView with attach false, so it gets that
        // parent's layout params without being added directly.
        if ("clean_qq".equals(action)) {
            // QQ
            TextView textView = (TextView) headView.findViewById(R.id.tv_scan_progress);
            textView.setText(R.string.qq_clean_tips);
        } else {
            // 微信
            TextView textView = (TextView) headView.findViewById(R.id.tv_scan_progress);
            textView.setText(R.string.wechat_statistics_data);
        }
        ViewTreeObserver viewTreeObserver = headView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    TencentCleanActivity.this.headHeight = headView.getHeight();
                    headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        // The native ad loads into the header only when the empty view is GONE and the privacy
        // check returns false; its width is the screen width minus 10, its height MATCH_PARENT.
        FrameLayout adContainer = (FrameLayout) headView.findViewById(R.id.adContainer);

        if (emptyView != null && emptyView.getVisibility() == View.GONE
                && !MainThreadRunner.isAllowedWithPrivacy(this)) {
            AdLoader.loadNative(this, adContainer, AdSlot2.CLEAN_NATIVE, (int) (ScreenUtils.getScreenWidth(this) - 10.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    /**
     * 微信清理时处理对应的item名称
     *
     * @param itemName
     */
    private void handleItemName(String itemName) {
        if (TextUtils.isEmpty(itemName)) {
        }
    }


    @Override
    public void onBackPressed() {
        // Back is swallowed while a clean is running, matching the title back button's check.
        if (canFinish) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init, because init and its helpers look up every
        // view by id.
        super.setContentView(R.layout.activity_we_chat);
        init();
        CleanSettings.updateAllCleanLastUsedDay();
    }

    @Override
    public void onDestroy() {
        // Resetting the static flag here keeps a later instance from starting with navigation
        // blocked after an unfinished clean.
        cleaner.release();
        canFinish = true;
        super.onDestroy();
        if (adBanner != null) {
            adBanner.destroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Heights are re-read on every focus gain, so showScanAnimation uses current sizes
            // even if the first layout callbacks gave 0.
            this.headHeight = headView.getHeight();
            this.titleHeight = titleView.getHeight();
            if (cleaner != null) {
                // guideShown mirrors hasScanned: false shows the scan animation, true reloads the
                // list and hides the animation. Losing focus always hides it.
                guideShown = cleaner.hasScanned();
            }
            if (!guideShown) {
                // 第一次进入数据是未知,此时显示需要请求
                showScanAnimation();
            } else {
                // 第一次进入数据是未知,此时刷新需要请求
                refresh(false);
                hideScanAnimation();
            }
        } else {
            hideScanAnimation();
        }
    }

    // 显示引导页之后的动作
    @Override
    public void hideScanAnimation() {
        ThreadUtils.MAIN.execute(new Runnable() {

            @Override
            public void run() {
                if (ActivityStates.isFinishing(TencentCleanActivity.this)) {
                    return;
                }
                // Undoes showScanAnimation: stops and hides the animation view, removes the touch
                // blocker, recolours by size, then collapses the header once.
                aniView.clearAnimation();
                aniView.setVisibility(View.GONE);
                recyclerView.setOnTouchListener(null);
                refreshSizeColors();
                collapseHead();
            }
        });
    }

    private void refreshSizeColors() {
        if (cleaner == null || headView == null || maskView == null || titleView == null) {
            return;
        }
        long size = cleaner.getTotalSize();
        int topColor = 0;
        int bottomColor = 0;
        // Thresholds are inclusive: a total of exactly 31457280 bytes picks green, 100000000 picks
        // orange, and 400000000 picks red. Mask and title get the solid colour, the header gets
        // the matching gradient.
        if (size <= 31457280L) {
            topColor = R.color.clean_bg_green;
            bottomColor = R.drawable.scan_gradient_blue;
        } else if (size <= 314572800L) {
            topColor = R.color.clean_bg_orange;
            bottomColor = R.drawable.scan_gradient_orange;
        } else {
            topColor = R.color.clean_bg_red;
            bottomColor = R.drawable.scan_gradient_red;
        }
        maskView.setBackgroundResource(topColor);
        titleView.setBackgroundResource(topColor);
        headView.setBackgroundResource(bottomColor);
    }

    // 一键清理完成后提示并刷新
    @Override
    public void onCleanFinished() {
        // The tip runs first because it is also what restores canFinish; the refresh then reloads
        // the list and size text.
        showCleanCompleteTip();
        refresh(false);
    }

    private void showCleanCompleteTip() {
        if (recyclerView == null
                || !(recyclerView.getAdapter() instanceof TencentRecyclerViewAdapter)) {
            canFinish = true;
            return;
        }
        TencentRecyclerViewAdapter adapter = (TencentRecyclerViewAdapter) recyclerView.getAdapter();
        // Without an adapter group or children there is nothing to wait for, so navigation is
        // unblocked at once.
        if (adapter.getGroup() == null || adapter.getGroup().getChildren() == null) {
            canFinish = true;
            return;
        }
        List<CleanItem> childs = adapter.getGroup().getChildren();
        if (childs.size() > 0) {
            // A one-element array lets the posted Runnable read the sum while the loop still adds
            // to it.
            final long[] totalSize = new long[1];
            boolean canShowTip = true;
            for (CleanItem child : childs) {
                if (child == null) {
                    continue;
                }
                // Only selected children count. If selected children of 5 and 7 bytes both have
                // state 2, the toast shows 12 formatted; if one is still in another state, no
                // toast appears and canFinish stays false for a later call. With no selected
                // children the toast shows 0.
                if (!child.isSelected()) {
                    continue;
                }
                if (child.getCleanState() != 2) {
                    canShowTip = false;
                } else {
                    totalSize[0] += child.getSize();
                }

            }
            if (canShowTip) {
                ThreadUtils.MAIN.execute(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.show(AppContext.get().getString(R.string.tencent_clean_complete_tip, SizeFormatter2.format(totalSize[0])));
                    }
                });
                canFinish = true;
            }
        } else {
            canFinish = true;
        }
    }

    // 刷新完成后更新列表
    @Override
    public void onRefreshFinished() {
        refresh(false);
    }

    // 折叠HeadView
    @TargetApi(11)
    public void collapseHead() {
        // Skipped when the header is missing, the app context is null or the header already
        // collapsed.
        if (headView == null || AppContext.get() == null || headCollapsed) {
            return;
        }
        // This runs on every focus change that hides the scan animation; the head collapses once.
        headCollapsed = true;
        animateNumber();
        FrameLayout ll = (FrameLayout) headView.findViewById(R.id.fl_num_layout);
        FileDeleter.measure(ll);
        int heightBegin = ll.getMeasuredHeight();
        // The layout shrinks to 60 percent with truncation: 250 pixels becomes 150, and 101
        // becomes 60.
        int heightEnd = (int) (heightBegin * 0.6);
        HeightAnimator.animate(ll, heightBegin, heightEnd);
    }


    /**
     * 刷新列表
     */
    @Override
    public void refresh(final boolean rescan) {
        ThreadUtils.MAIN.execute(new Runnable() {

            @Override
            public void run() {
                if (ActivityStates.isFinishing(TencentCleanActivity.this)) {
                    return;
                }
                // Only the non-rescan path reloads the adapter and, when the empty view shows with
                // its ad container GONE and the privacy check false, loads a native ad into it;
                // the size texts update either way.
                if (!rescan) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof TencentRecyclerViewAdapter) {
                        ((TencentRecyclerViewAdapter) adapter).refreshData();
                        adapter.notifyDataSetChanged();
                        if (emptyView.getVisibility() == View.VISIBLE) {
                            FrameLayout adContainer = (FrameLayout) emptyView.findViewById(R.id.adContainer);
                            if (adContainer.getVisibility() == View.GONE && !MainThreadRunner.isAllowedWithPrivacy(TencentCleanActivity.this)) {
                                AdLoader.loadNative(TencentCleanActivity.this, adContainer, AdSlot2.CLEAN_NATIVE, (int) (ScreenUtils.getScreenWidth(TencentCleanActivity.this) - 10.0F), ViewGroup.LayoutParams.MATCH_PARENT);
                            }
                        }
                    }
                }
                if (cleaner != null && sizeView != null && unitView != null) {
                    long size = cleaner.getTotalSize();
                    // formatParts is expected to return the number and the unit separately; any
                    // other shape leaves the old texts in place, but the background transition
                    // still runs.
                    String[] result = SizeFormatter2.formatParts(size);
                    if (result != null && result.length == 2) {
                        sizeView.setText(result[0]);
                        unitView.setText(result[1]);
                    }
                    transitionBackground(size);
                }
            }
        });
    }

    // 扫描动画期间屏蔽列表触摸，并显示动画view
    @Override
    public void showScanAnimation() {
        // Returning true consumes every touch so the list cannot scroll or be clicked during the
        // scan; hideScanAnimation removes this listener.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The 100 ms delay gives layout time to settle; the view then covers mask, title and
        // header, for example 24 + 48 + 300 = 372 pixels.
        aniView.postDelayed(new Runnable() {

            @Override
            public void run() {
                ViewGroup.LayoutParams params = aniView.getLayoutParams();
                params.height = maskHeight + (titleHeight + headHeight);
                aniView.setVisibility(View.VISIBLE);
                aniView.requestLayout();
                ScanAnimator.start(TencentCleanActivity.this, aniView);
            }
        }, 100L);
        loadAd();
    }

    // 初始化横幅广告
    private void loadAd() {

        if (MainThreadRunner.isAllowedWithPrivacy(this)) {
            // 如果是欧盟的话则不显示广告(甚至SDK都不能初始化)
            return;
        }
        // Any earlier banner is destroyed first, because this runs each time the scan animation is
        // shown.
        if (adBanner != null) {
            adBanner.destroy();
        }
        adBanner = AdLoader.loadBanner(this, AdSlot2.CLEAN_BANNER);
    }

    @SuppressLint("NewApi")
    private void transitionBackground(long size) {
        // currentDrawable records the tier reached, and transitions only move upward: low only
        // from none, mid from none or low, high from none, mid or low. A total of 20000000 bytes
        // starts low, a later 400000000 moves to high, and a later 20000000 changes nothing.
        if (size <= 31457280L) {
            if (currentDrawable == null) {
                currentDrawable = lowDrawable1;
                headView.setBackground(lowDrawable2);
                titleView.setBackground(lowDrawable1);
                if (maskView != null) {

                    maskView.setBackground(lowDrawable3);
                }
                // Each tier starts all three drawable transitions with the same 1000 ms duration
                // so title, header and mask change together.
                lowDrawable1.startTransition(1000);
                lowDrawable2.startTransition(1000);
                lowDrawable3.startTransition(1000);
            }
        } else if (size <= 314572800L) {
            if (currentDrawable == null || currentDrawable == lowDrawable1) {
                currentDrawable = midDrawable1;
                headView.setBackground(midDrawable2);
                titleView.setBackground(midDrawable1);
                if (maskView != null) {

                    maskView.setBackground(midDrawable3);
                }
                midDrawable1.startTransition(1000);
                midDrawable2.startTransition(1000);
                midDrawable3.startTransition(1000);
            }
        } else {
            if (currentDrawable == null || currentDrawable == midDrawable1 || currentDrawable == lowDrawable1) {
                currentDrawable = highDrawable1;
                headView.setBackground(highDrawable2);
                titleView.setBackground(highDrawable1);
                if (maskView != null) {

                    maskView.setBackground(highDrawable3);
                }
                highDrawable1.startTransition(1000);
                highDrawable2.startTransition(1000);
                highDrawable3.startTransition(1000);
            }
        }
    }
}
