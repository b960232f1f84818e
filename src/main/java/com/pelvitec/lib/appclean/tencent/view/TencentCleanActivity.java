/*
 * Runs the QQ or WeChat junk-cleaning screen, chosen by the intent action, which selects the
 * titles, tips and which clean stats are recorded. Setup runs in a fixed order: the action is read
 * first, then the title, the list with its head view and CleanManager, and finally the status bar
 * mask. Each window-focus change reads the scan state from the manager: while scanning, a
 * touch-blocking overlay is shown; otherwise the list is reloaded, the head is coloured by total
 * junk size and a one-time shrink animation plays. Tapping a group cleans its selected pending
 * children, and tapping a child opens TencentDetailActivity. The static canOperate flag locks back
 * navigation and clicks from the start of a clean until showCleanCompleteTip finds every selected
 * child finished.
 */
package com.pelvitec.lib.appclean.tencent.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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

import com.r8.AdConfig;
import com.r8.AdManager;
import com.r8.AnimUtils;
import com.r8.AnimationUtil;
import com.r8.AppContext;
import com.r8.ActivityUtil;
import com.r8.BaseActivity2;
import com.r8.CacheUtils;
import com.r8.CleanAdapter;
import com.r8.CleanChildItem;
import com.r8.CleanDataSource;
import com.r8.CleanGroupItem;
import com.r8.CleanManager;
import com.r8.CleanManagerFactory;
import com.r8.CleanStats;
import com.r8.CleanView;
import com.r8.Navigator;
import com.r8.OnItemClickListener;
import com.r8.ScanTask;
import com.r8.ScreenUtil;
import com.r8.SizeFormatter;
import com.r8.StatusBarUtil;
import com.r8.ThreadHelper;
import com.r8.ToastUtil;
import com.pelvitec.lib.appclean.R;
import com.pelvitec.lib.appclean.view.RecyclerViewPlus;

import java.util.List;

public class TencentCleanActivity extends BaseActivity2 implements CleanView {

    /**
     * Request code for the detail screen; onActivityResult only reacts to this code together with
     * RESULT_OK.
     */
    public static final int REQUEST_CODE = 16;
    /**
     * Extra key under which a child's position is passed to the detail screen.
     */
    public static final String WECHAT_POSITION = "wechat_position";
    /**
     * Boolean extra read from the detail screen's result; when it is true, the list is reloaded.
     */
    public static final String FLAG_CHANGE = "flag_change";

    public static final String WECHAT_GUIDE = "wechat_guide";
    public static final String QQ_GUIDE = "qq_guide";

    /**
     * Static, so every instance in the process shares it. It is set false when a group clean
     * starts and set true again by showCleanCompleteTip. While it is false, the back press, the
     * back button and item clicks are all ignored.
     */
    public static boolean canOperate = true;
    /**
     * Starts true and is overwritten from cleanManager on each focus gain.
     */
    private boolean scanFinished = true;
    /**
     * Makes playResultAnimation run only once per activity instance, although hideAnimation runs
     * on every focus loss and on focus gains after the scan.
     */
    private boolean resultAnimPlayed = false;

    private RecyclerViewPlus recyclerView;
    private CleanAdapter adapter;
    private CleanManager cleanManager;

    private TextView sizeText;
    private TextView unitText;
    private View maskView;
    private View aniView;
    private View titleView;

    private View headView;
    private DividerItemDecoration divider;

    /**
     * Measured heights that, with statusBarHeight, size the scanning overlay; they stay 0 until
     * layout or the first focus gain.
     */
    private int headHeight;
    private int titleHeight;

    /**
     * Either "clean_qq" or "clean_wechat"; every check compares against "clean_qq", so a null
     * action gets the WeChat texts.
     */
    private String action;

    @Override
    public void onBackPressed() {
        // Back is blocked while a clean is still running.
        if (canOperate)
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat);
        init();
        CleanStats.onPageCreate();
    }

    @Override
    public void onDestroy() {
        cleanManager.release();
        super.onDestroy();
        if (adHandle != null) {
            adHandle.cancel();
        }
    }

    private void init() {
        Intent intent = this.getIntent();
        if (intent != null) {
            action = intent.getAction();
            // finish() does not return, so initTitle still runs for an unknown action before the
            // activity closes.
            if (!"clean_qq".equals(action) && !"clean_wechat".equals(action)) {//都不是
                finish();
            }
        }
        initTitle();
    }

    private void initTitle() {
        TextView titleName = findViewById(R.id.tv_title);
        findViewById(R.id.right_container).setVisibility(View.GONE);
        if ("clean_qq".equals(action)) {
            titleName.setText(R.string.qq_clean_title);
        } else {
            titleName.setText(R.string.wechat_clean);
        }
        findViewById(R.id.ib_top_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (canOperate)
                    TencentCleanActivity.this.finish();
            }
        });

        aniView = findViewById(R.id.ani_view);
        titleView = findViewById(R.id.ll_title);
        // The title height is only known after layout, so a one-shot listener records it and then
        // removes itself; the API 16 branch picks the current removal method over the older one.
        ViewTreeObserver observer = titleView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    titleHeight = titleView.getHeight();
                    if (Build.VERSION.SDK_INT >= 16) {
                        titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
        // initRecyclerView runs before initStatusBar, so maskView is still null during head setup
        // and stays null whenever the status bar branch returns early.
        initRecyclerView();
        initStatusBar();
    }

    /**
     * Stays 0 before KitKat or when the height cannot be read, so the overlay then covers only the
     * title and head.
     */
    private int statusBarHeight;

    private void initStatusBar() {
        // The status bar is made translucent and content may draw under it, so the mask view is
        // grown to the status bar height to keep the title below it; its parent must be a
        // LinearLayout for the cast to hold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = StatusBarUtil.getStatusBarHeight();
            if (height <= 0) {
                return;
            }
            StatusBarUtil.setTranslucent(this, true);
            StatusBarUtil.setFitsSystem(this, false);
            statusBarHeight = height;
            maskView = super.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(layoutParams);
        }
    }

    private View emptyView;

    /**
     * The empty view is bound first, and the head view is inflated before the adapter, because the
     * adapter's head creator returns that same instance.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_content);
        emptyView = findViewById(R.id.v_empty);
        bindEmptyView(emptyView);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initHeadView();
        cleanManager = CleanManagerFactory.create(this);
        CleanDataSource dataSource = cleanManager.getDataSource();
        adapter = new CleanAdapter(cleanManager, dataSource, this);
        // The creator returns the single pre-inflated head rather than inflating a new one, so
        // sizeText and unitText keep pointing at the views the list shows.
        adapter.setHeadViewCreator(new RecyclerViewPlus.PlusAdapter.ItemViewCreator() {
            @Override
            public View createItemView(ViewGroup parent) {
                return headView;
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks are dropped while a clean is running.
                if (canOperate)
                    handleItemClick(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private ScanTask adHandle;

    /**
     * Created lazily and only once, since showAnimation can run on every focus gain during a scan;
     * onDestroy cancels it.
     */
    private void initAd() {
        if (adHandle == null) {
            adHandle = AdManager.createAdHandle(this, AdConfig.CLEAN_RESULT);
        }
    }

    private void initHeadView() {
        // Inflated against the RecyclerView for its layout params but not attached; the adapter
        // inserts it as the head item.
        headView = getLayoutInflater().inflate(R.layout.expandlistview_head, recyclerView, false);
        sizeText = headView.findViewById(R.id.tv_size);
        unitText = headView.findViewById(R.id.tv_unit);
        if ("clean_qq".equals(action)) {
            ((TextView) headView.findViewById(R.id.tv_scan_progress)).setText(R.string.qq_clean_tips);
        } else {
            ((TextView) headView.findViewById(R.id.tv_scan_progress)).setText(R.string.wechat_statistics_data);
        }
        final ViewTreeObserver observer = headView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headHeight = headView.getHeight();
                    if (Build.VERSION.SDK_INT >= 16) {
                        headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        headView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
        FrameLayout adContainer = headView.findViewById(R.id.adContainer);
        // emptyView is already assigned by initRecyclerView at this point; the head ad is
        // requested only when the empty view is hidden.
        if (emptyView != null && emptyView.getVisibility() == View.GONE) {
            AdManager.loadAd(this, adContainer, AdConfig.CLEAN_HEAD, (int) (ScreenUtil.getWidth(this) - 30), -1);
        }
    }

    private void checkEmptyName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
    }

    // Fades the head, title and mask backgrounds towards the colour matching the junk size.
    @SuppressLint("NewApi")
    private void applyTransition(long totalSize) {
        // The thresholds are 30 MB (31,457,280 bytes) and 300 MB. Colours only ever move towards
        // red: at 50 MB after green, the orange branch fires, but a later 10 MB keeps orange,
        // because green needs currentTransition to be null. Each transition lasts 1000 ms.
        if (totalSize <= 30 * 1024 * 1024L) {
            if (currentTransition == null) {
                currentTransition = titleGreenTransition;
                headView.setBackground(headGreenTransition);
                titleView.setBackground(titleGreenTransition);
                if (maskView != null) {
                    maskView.setBackground(maskGreenTransition);
                }
                titleGreenTransition.startTransition(1000);
                headGreenTransition.startTransition(1000);
                maskGreenTransition.startTransition(1000);
            }
        } else if (totalSize <= 300 * 1024 * 1024L) {
            if (currentTransition == null || currentTransition == titleGreenTransition) {
                currentTransition = titleOrangeTransition;
                headView.setBackground(headOrangeTransition);
                titleView.setBackground(titleOrangeTransition);
                if (maskView != null) {
                    maskView.setBackground(maskOrangeTransition);
                }
                titleOrangeTransition.startTransition(1000);
                headOrangeTransition.startTransition(1000);
                maskOrangeTransition.startTransition(1000);
            }

        } else {
            if (currentTransition == null || currentTransition == titleOrangeTransition
                    || currentTransition == titleGreenTransition) {
                currentTransition = titleRedTransition;
                headView.setBackground(headRedTransition);
                titleView.setBackground(titleRedTransition);
                if (maskView != null) {
                    maskView.setBackground(maskRedTransition);
                }
                titleRedTransition.startTransition(1000);
                headRedTransition.startTransition(1000);
                maskRedTransition.startTransition(1000);
            }
        }
    }

    /**
     * A type-2 child with a real position opens the detail screen for a result. A group item
     * starts cleaning each child that is selected and in state 0.
     */
    private void handleItemClick(int groupPosition) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof CleanAdapter) {
            CleanAdapter adapter = (CleanAdapter) recyclerView.getAdapter();
            Object item = adapter.getItem(groupPosition);
            if (item instanceof CleanChildItem) {
                CleanChildItem child = (CleanChildItem) item;
                if (child.getType() == 2 && child.getPosition() != -1) {
                    Intent intent = new Intent(this, TencentDetailActivity.class);
                    intent.setAction(getAction());
                    intent.putExtra(WECHAT_POSITION, child.getPosition());
                    startActivityForResult(intent, REQUEST_CODE);
                    checkEmptyName(child.getName());
                }
            } else if (item instanceof CleanGroupItem) {
                prepareClean();
                CleanGroupItem group = (CleanGroupItem) item;
                List<CleanChildItem> children = group.getChildren();
                if (children != null) {
                    for (CleanChildItem child : children) {
                        if (child != null && child.isSelected() && child.getState() == 0) {
                            // The lock is set before each cleanGroup call; if no child qualifies,
                            // canOperate keeps its previous value.
                            canOperate = false;
                            cleanManager.cleanGroup(child.getPosition());
                            // One WeChat clean is recorded per child cleaned; QQ cleans record
                            // nothing here.
                            if("clean_wechat".equals(action)) {
                                CleanStats.recordWechatClean();
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Sums the sizes of selected children in state 2; any selected child in another state keeps
     * the lock on and suppresses the toast. For example, 10 MB done plus 5 MB still in state 1
     * gives no toast; once both reach state 2, the toast shows 15 MB. Unselected children are
     * ignored, and a missing or empty group simply unlocks.
     */
    private void showCleanCompleteTip() {
        if (recyclerView != null && recyclerView.getAdapter() instanceof CleanAdapter) {
            CleanAdapter adapter = (CleanAdapter) recyclerView.getAdapter();
            if (adapter.getGroupItem() != null && adapter.getGroupItem().getChildren() != null) {
                List<CleanChildItem> children = adapter.getGroupItem().getChildren();
                if (children.size() > 0) {
                    // A one-element array lets the total be accumulated while still being captured
                    // by the anonymous Runnable, which needs an effectively final local.
                    long[] sizes = new long[1];
                    boolean complete = true;
                    for (CleanChildItem child : children) {
                        if (child != null && child.isSelected()) {
                            if (child.getState() == 2) {
                                sizes[0] += child.getSize();
                            } else {
                                complete = false;
                            }
                        }
                    }
                    if (complete) {
                        // The toast goes through UI_EXECUTOR, because onScanFinished, the caller,
                        // gives no thread guarantee in this class.
                        ThreadHelper.UI_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(AppContext.get().getString(R.string.tencent_clean_complete_tip, SizeFormatter.format(sizes[0])));
                            }
                        });
                        canOperate = true;
                    }
                } else {
                    canOperate = true;
                }
            } else {
                canOperate = true;
            }
        } else {
            canOperate = true;
        }

    }

    private void playNumberAnimation() {
        final RelativeLayout numLayout = headView.findViewById(R.id.ll_number);
        // Both axes shrink from full to half size together over 800 ms, and the proposal text
        // appears only once the set ends.
        ObjectAnimator animationx = ObjectAnimator.ofFloat(numLayout, "scaleX", 1.0f, 0.5F).setDuration(800);
        ObjectAnimator animationy = ObjectAnimator.ofFloat(numLayout, "scaleY", 1.0f, 0.5F).setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animationx).with(animationy);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (headView != null && headView.findViewById(R.id.tv_proposal_clean) != null) {
                    headView.findViewById(R.id.tv_proposal_clean).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    public void onActivityResult(int requestCode, int rsultCode, Intent data) {
        super.onActivityResult(requestCode, rsultCode, data);
        // data is read only for the detail screen's OK result, and the list reloads only when that
        // screen reports a change.
        if (REQUEST_CODE == requestCode && rsultCode == RESULT_OK) {
            if (data.getBooleanExtra(FLAG_CHANGE, false) && adapter != null) {
                refreshAdapter(false);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The heights are re-read here, because the layout listeners may not have fired before
            // the first focus.
            headHeight = headView.getHeight();
            titleHeight = titleView.getHeight();
            if (cleanManager != null) {
                scanFinished = cleanManager.isScanFinished();
            }
            if (!scanFinished) {
                showAnimation();
            } else {
                refreshAdapter(false);
                hideAnimation();
            }
        } else {
            // Losing focus also hides the overlay, which runs updateBackground and the once-only
            // result animation.
            hideAnimation();
        }
    }

    @Override
    public void onScanFinished() {
        showCleanCompleteTip();
        refreshAdapter(false);
    }

    @Override
    public void showAnimation() {
        // Returning true consumes every touch, so the list cannot be scrolled or tapped during the
        // scan; hideAnimation removes this listener.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        aniView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The overlay covers the status bar, title and head, for example 24 + 56 + 300 =
                // 380 px, and is sized after a 100 ms delay.
                aniView.getLayoutParams().height = headHeight + titleHeight + statusBarHeight;
                aniView.setVisibility(View.VISIBLE);
                aniView.requestLayout();
                AnimUtils.fadeIn(TencentCleanActivity.this, aniView);
            }
        }, 100);
        initAd();
    }

    @Override
    public void refreshAdapter(final boolean closeAnim) {
        ThreadHelper.UI_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The work is posted to the UI executor and skipped once the activity is
                // finishing, because it touches views.
                if (ActivityUtil.isFinishing(TencentCleanActivity.this)) {
                    return;
                }
                // closeAnim true skips the data reload and only updates the size labels and
                // colours; every caller here passes false.
                if (!closeAnim) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof CleanAdapter) {
                        CleanAdapter cleanAdapter = (CleanAdapter) adapter;
                        cleanAdapter.reloadData();
                        adapter.notifyDataSetChanged();
                        if (emptyView.getVisibility() == View.VISIBLE) {
                            FrameLayout adContainer = emptyView.findViewById(R.id.adContainer);
                            // When the list is empty, the empty view's ad container is loaded only
                            // while that container is still GONE.
                            if (adContainer.getVisibility() == View.GONE) {
                                AdManager.loadAd(TencentCleanActivity.this, adContainer, AdConfig.CLEAN_HEAD, (int) (ScreenUtil.getWidth(TencentCleanActivity.this) - 30), -1);
                            }
                        }
                    }
                }
                if (cleanManager != null && sizeText != null && unitText != null) {
                    long totalSize = cleanManager.getTotalSize();
                    String[] size = SizeFormatter.split(totalSize);
                    // The labels change only when split yields exactly a number and a unit, but
                    // the colour transition is applied either way.
                    if (size != null && size.length == 2) {
                        sizeText.setText(size[0]);
                        unitText.setText(size[1]);
                    }
                    applyTransition(totalSize);
                }
            }
        });
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public void onCleanStart() {

    }

    @Override
    public void onCleanEnd() {

    }

    @Override
    public void refreshData() {
        refreshAdapter(false);
    }

    @TargetApi(11)
    public void playResultAnimation() {
        // The flag is set before the animations start, so repeated hideAnimation calls cannot
        // start them again.
        if (headView != null && AppContext.get() != null && !resultAnimPlayed) {
            resultAnimPlayed = true;
            playNumberAnimation();
            FrameLayout numLayout = headView.findViewById(R.id.fl_num_layout);
            // The layout is measured first so its measured height is current; its height is then
            // animated to 60%, for example from 200 px to 120 px.
            CacheUtils.measure(numLayout);
            int origHeight = numLayout.getMeasuredHeight();
            AnimationUtil.animateHeight(numLayout, origHeight, (int) (origHeight * 0.6));
        }
    }

    @Override
    public void hideAnimation() {

        ThreadHelper.UI_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtil.isFinishing(TencentCleanActivity.this)) {
                    return;
                }
                // Stops the overlay, restores touches on the list, swaps in static backgrounds and
                // plays the result animation once.
                aniView.clearAnimation();
                aniView.setVisibility(View.GONE);
                recyclerView.setOnTouchListener(null);
                updateBackground();
                playResultAnimation();
            }
        });

    }

    private void updateBackground() {
        // Uses the same 30 MB and 300 MB thresholds as applyTransition, but sets fixed resources
        // that replace the transition drawables; because maskView must be non-null, nothing
        // changes when the status bar mask was never set up.
        if (cleanManager != null && headView != null && maskView != null && titleView != null) {
            int head;
            int tittle;
            long totalSize = cleanManager.getTotalSize();
            if (totalSize <= 30 * 1024 * 1024L) {
                // The lowest band pairs the blue head gradient with the green title colour.
                head = R.drawable.scan_gradient_blue;
                tittle = R.color.clean_bg_green;
            } else if (totalSize <= 300 * 1024 * 1024L) {
                head = R.drawable.scan_gradient_orange;
                tittle = R.color.clean_bg_orange;
            } else {
                head = R.drawable.scan_gradient_red;
                tittle = R.color.clean_bg_red;
            }
            maskView.setBackgroundResource(tittle);
            titleView.setBackgroundResource(tittle);
            headView.setBackgroundResource(head);
        }
    }

    private void prepareClean() {
    }

    /**
     * QQ gets its own empty-state text, while WeChat keeps the layout's text; the button navigates
     * back and closes this screen.
     */
    private void bindEmptyView(View emptyView) {
        if (emptyView == null) {
            return;
        }
        View btn = emptyView.findViewById(R.id.btn);
        if ("clean_qq".equals(action)) {
            TextView tvContent = emptyView.findViewById(R.id.tv_show_content);
            tvContent.setText(R.string.qq_clean_empty_tips);
        }
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Navigator.goBack(TencentCleanActivity.this);
                TencentCleanActivity.this.finish();
            }
        });
    }
}
