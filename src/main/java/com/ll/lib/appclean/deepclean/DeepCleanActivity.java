/*
 * Shows a deep-clean checklist of three tasks (junk cleanup, wechat cleanup, notification
 * permission) under a score header, and opens the matching screen or settings page when a pending
 * task is tapped. The score starts from the launching intent. Each time the screen comes back from
 * a pause, refreshCleanStatus recomputes the score from stored finish times and the notification
 * setting, and refreshScore animates the header number upward and posts a ScoreEvent. Task flags,
 * once true, are never cleared here, so later refreshes stop re-checking those tasks. A feed ad is
 * reloaded into the ad container on every resume.
 */
package com.ll.lib.appclean.deepclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.base.ImmersiveActivity;
import com.ll.lib.appclean.dumpclean.main.SilverActivity;
import com.ll.lib.appclean.tencent.view.TencentCleanActivity;
import com.ll.lib.appclean.view.CapsuleButton;
import com.ll.lib.appclean.view.FixedRatioImageView;
import com.ll.lib.appclean.view.TitleBar;
import com.app.core.AdLoader;
import com.app.core.AdSlot2;
import com.app.core.AppContext;
import com.app.core.CleanNavigator;
import com.app.core.CleanRecord;
import com.app.core.CleanSettings;
import com.app.core.DensityUtils;
import com.app.core.EventBusHolder;
import com.app.core.FeedAdLoader;
import com.app.core.ScoreEvent;
import com.app.core.ScreenUtils;
import com.app.core.SizeFormatter2;
import com.app.core.MainThreadRunner;

public class DeepCleanActivity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * Intent extra holding the starting score; it defaults to 0 when absent.
     */
    public static final String EXTRA_SCORE = "score";
    private CapsuleButton btnCleanRubbish;
    private ImageView rubbishFinishIcon;
    private CapsuleButton btnCleanWechat;
    private ImageView wechatFinishIcon;
    private CapsuleButton btnSetNotification;
    private ImageView notificationFinishIcon;
    private FrameLayout adContainer;    // 信息流广告容器
    private FixedRatioImageView headBg;
    private FeedAdLoader nativeAd;
    private LinearLayout needCleanLayout;
    private TextView rubbishDescText;
    //判断是不是暂停状态， 控制是否刷新界面
    private boolean paused;
    /**
     * Header score, which refreshScore only ever raises, or sets to 100 when everything is done.
     */
    private int score;
    private boolean needCleanHidden = false;
    private boolean skipCompletion = false;
    /**
     * Set when CleanSettings holds a non-empty clean-done H5 URL; while it is true, isAllCleaned
     * stays false, so the task list is never hidden.
     */
    private boolean hasLastCleanRecord = false;
    /**
     * Distance in pixels, converted once from 50dp, from which each task row slides up as it fades
     * in.
     */
    private static final float SLIDE_OFFSET = DensityUtils.dpToPx(50.0F);
    private NumberAnimTextView percentText;
    /**
     * Task-done flags: each starts false and is switched to true only by refreshCleanStatus.
     */
    private boolean wechatCleaned;
    private boolean rubbishCleaned;
    private boolean notificationEnabled;

    /**
     * Static accessor used by animEndListener to read the score once the count animation ends.
     */
    public static int getScore(DeepCleanActivity activity) {
        return activity.score;
    }

    @Override
    public int getStatusBarColorRes() {
        // Same thresholds as applyHeadBackground (up to 79 red, 80 to 89 orange, 90 and up blue),
        // so the status bar and the header art agree.
        if (score <= 79) {
            return R.color.head_red_gradual_start;
        } else if (score <= 89) {
            return R.color.head_orange_gradual_start;
        }
        return R.color.head_blue_gradual_start;
    }

    private void initStatistics() {
    }

    private void readScoreFromIntent() {
        if (getIntent() != null) {
            score = getIntent().getIntExtra(EXTRA_SCORE, 0);
        }
    }

    @Override
    public void finish() {
        // Every exit, including back press and the title bar, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Each task has a whole row and a button, and both ids route to the same branch. A task
        // already marked done ignores the tap.
        int id = v.getId();
        if (id == R.id.rl_clean_rubbish
                || id == R.id.tv_clean_rubbish) {
            // 垃圾文件
            if (!rubbishCleaned) {
                Intent intent = new Intent(this, SilverActivity.class);
                startActivity(intent);
                trackEvent("clean");
            }

        } else if (id == R.id.rl_clean_wechat
                || id == R.id.tv_clean_wechat) {
            // 微信清理
            if (!wechatCleaned) {
                // On return, completion is decided in refreshCleanStatus from
                // CleanSettings.getWechatCleanTime, not from any result of this screen.
                Intent intent = new Intent(this, TencentCleanActivity.class);
                intent.setAction("clean_wechat");
                startActivity(intent);
                trackEvent("wechatClean");
            }

        } else if (id == R.id.rl_set_notification
                || id == R.id.tv_set_notification) {
            // 设置通知权限
            if (!notificationEnabled) {
                // Completion is detected on the next refresh by asking
                // CleanNavigator.isNotificationEnabled again.
                CleanNavigator.openNotificationSettings(this);
                trackEvent("pushPermission");
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so score already holds the intent value, not 0, if
        // getStatusBarColorRes is consulted during base-class creation.
        readScoreFromIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_clean);
        initViews();
        // The bottom slot is preloaded only when MainThreadRunner.isAllowedWithPrivacy returns
        // false, the same test that loadNativeAd uses.
        if (!MainThreadRunner.isAllowedWithPrivacy(this)) {
            AdLoader.preload(this, AdSlot2.DEEP_CLEAN_BOTTOM);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // nativeAd stays null if no ad was ever requested, for example when the privacy check
        // blocked loading.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the next onResume follows a real pause, so the first resume after creation
        // does not repeat the status check that initViews already ran.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            refreshScore();
        }
        // Runs on every resume and replaces any earlier ad.
        loadNativeAd();
    }

    private void refreshScore() {
        // The recomputed score runs from 90 to 100. For example, junk pending, wechat done and
        // notifications off give 0 + 3 + 0 + 90 = 93.
        int currentScore = refreshCleanStatus(false);

        // Finishing everything hides the task list. The animation and ScoreEvent fire only if the
        // stored score differs.
        if (currentScore == 100 && isAllCleaned()) {
            hideNeedClean();

            if (score != currentScore) {
                percentText.animateNumber(score, currentScore, animEndListener);
                // score is updated right after the animation starts, so animEndListener already
                // sees the new value when the animation ends.
                score = currentScore;
                EventBusHolder.getInstance().post(new ScoreEvent(score));
            }
        } else {
            // Otherwise the score may only rise. A lower recomputed value, for example intent
            // score 97 against a recomputed 93, leaves the header unchanged.
            if (currentScore > score && percentText != null) {
                percentText.animateNumber(score, currentScore, animEndListener);
                score = currentScore;
                EventBusHolder.getInstance().post(new ScoreEvent(score));
            }
        }
    }

    /**
     * After the header count finishes, repaints the header art only for a score of exactly 100.
     * Other rises keep the background picked in initViews.
     */
    private Animator.AnimatorListener animEndListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (getScore(DeepCleanActivity.this) == 100) {
                refreshHead(DeepCleanActivity.this, getScore(DeepCleanActivity.this));
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public void initViews() {
        headBg = (FixedRatioImageView) findViewById(R.id.head_deep_clean_bg);
        percentText = (NumberAnimTextView) findViewById(R.id.tv_percent_number);
        // Starts from the intent score; refreshCleanStatus below does not change this text.
        percentText.setText(String.valueOf(score));
        btnCleanRubbish = (CapsuleButton) findViewById(R.id.tv_clean_rubbish);
        rubbishFinishIcon = (ImageView) findViewById(R.id.iv_clean_rubbish_finish);
        btnCleanWechat = (CapsuleButton) findViewById(R.id.tv_clean_wechat);
        wechatFinishIcon = (ImageView) findViewById(R.id.iv_clean_wechat_finish);
        btnSetNotification = (CapsuleButton) findViewById(R.id.tv_set_notification);
        notificationFinishIcon = (ImageView) findViewById(R.id.iv_set_notification_finish);
        needCleanLayout = (LinearLayout) findViewById(R.id.ll_need_clean);
        rubbishDescText = (TextView) findViewById(R.id.tv_clean_rubbish_desc);
        adContainer = (FrameLayout) findViewById(R.id.native_express_ad_container);

        refreshHead(this, this.score);

        bindClickListeners();

        // Sets the task flags, done icons and junk description. The returned score is ignored
        // here, so the header keeps the intent score until the first refresh after a pause.
        refreshCleanStatus(true);

        if (!TextUtils.isEmpty(CleanSettings.getCleanDoneH5Url())) {
            hasLastCleanRecord = true;
        }

        // Pending rows slide in. If every task is done and no flag blocks completion, the list is
        // hidden at once.
        if (!isAllCleaned()) {
            showItemsAnimated();
        } else {
            hideNeedClean();
        }

        initStatistics();
    }

    private void hideNeedClean() {
        needCleanHidden = true;
        needCleanLayout.setVisibility(View.GONE);
    }

    private void showItemsAnimated() {
        // Each pending row waits 100 ms longer than the one before. For example, with junk and
        // notifications pending the delays are 100 and 200 ms, and the divider fades in at 200 +
        // 120 = 320 ms.
        long delay = 0;
        if (!rubbishCleaned) {
            delay += 100;
            animateItemIn(findViewById(R.id.rl_clean_rubbish), delay);
        } else {
            findViewById(R.id.rl_clean_rubbish).setVisibility(View.GONE);
        }
        if (!wechatCleaned) {
            delay += 100;
            animateItemIn(findViewById(R.id.rl_clean_wechat), delay);
        } else {
            findViewById(R.id.rl_clean_wechat).setVisibility(View.GONE);
        }
        if (!notificationEnabled) {
            delay += 100;
            animateItemIn(findViewById(R.id.rl_set_notification), delay);
        } else {
            findViewById(R.id.rl_set_notification).setVisibility(View.GONE);
        }

        // With the notification row gone, one divider is hidden: the wechat row's divider if that
        // row is shown, otherwise the junk row's divider if that row is shown.
        if (notificationEnabled) {
            if (!wechatCleaned) {
                findViewById(R.id.divider_clean_wechat).setVisibility(View.GONE);
            } else if (!rubbishCleaned) {
                findViewById(R.id.divider_clean_rubbish).setVisibility(View.GONE);
            }
        }

        View divider = findViewById(R.id.clean_divider);
        divider.setVisibility(View.VISIBLE);
        ObjectAnimator ani = ObjectAnimator.ofFloat(divider, "alpha", 0f, 1f);
        ani.setDuration(120);
        ani.setStartDelay(delay + 120);
        ani.start();
    }

    private void animateItemIn(View item, long delay) {
        if (item == null) {
            return;
        }
        // Slides up from SLIDE_OFFSET to its resting place while fading in from transparent, both
        // over 120 ms.
        Animator ani1 = ObjectAnimator.ofFloat(item, "translationY", SLIDE_OFFSET, 0f);
        Animator ani2 = ObjectAnimator.ofFloat(item, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ani1, ani2);
        set.setDuration(120);
        // A delay of 0 keeps the set's default start delay.
        if (delay != 0) {
            set.setStartDelay(delay);
        }
        set.start();
    }

    private void bindClickListeners() {
        btnCleanRubbish.setOnClickListener(this);
        findViewById(R.id.rl_clean_rubbish).setOnClickListener(this);
        btnCleanWechat.setOnClickListener(this);
        findViewById(R.id.rl_clean_wechat).setOnClickListener(this);
        btnSetNotification.setOnClickListener(this);
        findViewById(R.id.rl_set_notification).setOnClickListener(this);

        TitleBar titleBar = findViewById(R.id.title_bar_layout);
        titleBar.setTitle(R.string.deep_clean_title);
        // A title bar tap acts like back, which ends in finish() and RESULT_OK.
        titleBar.setOnTitleClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    private boolean isAllCleaned() {
        // True only when all three tasks are done and neither skipCompletion nor
        // hasLastCleanRecord is set.
        return wechatCleaned && rubbishCleaned && notificationEnabled && !skipCompletion && !hasLastCleanRecord;
    }

    private int refreshCleanStatus(boolean init) {
        // Junk cleanup is worth 4, wechat 3 and notifications 3, on a base of 90, so the result
        // runs from 90 to 100. A junk flag that is already true keeps its 4.
        int num = 4;
        if (!rubbishCleaned) {
            long lastDeepCleanFinishTime = CleanSettings.getCleanFinishTime();
            // 4 hours
            if (System.currentTimeMillis() - lastDeepCleanFinishTime >= 14400000L) {

                // The returned long is formatted and compared as a byte size. Above the notify
                // minimum, the description shows the formatted amount; otherwise it shows a
                // generic text.
                long garbageSize = CleanRecord.getLastCleanTime(AppContext.getContext(), 0L);
                if (garbageSize > CleanSettings.getCleanNotifyMinSizeBytes()) {
                    String size = SizeFormatter2.formatSize(garbageSize);
                    rubbishDescText.setText(Html.fromHtml(getString(R.string.deep_clean_rubbish_number_desc, new Object[]{size})));
                } else {
                    rubbishDescText.setText(R.string.deep_clean_rubbish_desc);
                }
                // Pending junk drops its share of the score to 0.
                num = 0;
            } else {
                rubbishCleaned = true;
                btnCleanRubbish.setVisibility(View.GONE);
                rubbishFinishIcon.setVisibility(View.VISIBLE);
            }
        }

        if (!wechatCleaned) {
            long wechatDeepCleanFinishTime = CleanSettings.getWechatCleanTime();
            // Wechat counts as done only if its last clean finished less than 4 hours ago, and the
            // flag then stays set for the life of the activity.
            if (System.currentTimeMillis() - wechatDeepCleanFinishTime < 14400000L) {
                wechatCleaned = true;
                num += 3;
                btnCleanWechat.setVisibility(View.GONE);
                wechatFinishIcon.setVisibility(View.VISIBLE);
            }
        } else {
            num += 3;
        }

        if (!notificationEnabled) {
            if (CleanNavigator.isNotificationEnabled(this)) {
                notificationEnabled = true;
                num += 3;
                btnSetNotification.setVisibility(View.GONE);
                notificationFinishIcon.setVisibility(View.VISIBLE);
            }
        } else {
            num += 3;
        }
        num += 90;
        return num;
    }

    private void trackEvent(String event) {
    }

    /**
     * Static entry used by animEndListener; it passes through to applyHeadBackground.
     */
    public static void refreshHead(DeepCleanActivity activity, int score) {
        activity.applyHeadBackground(score);
    }

    private void applyHeadBackground(int score) {
        // headBg is null until initViews has run.
        if (headBg == null) {
            return;
        }
        if (score <= 79) {
            headBg.setImageResource(R.drawable.shape_scan_head_red_bg);
        } else if (score <= 89) {
            headBg.setImageResource(R.drawable.shape_scan_head_orange_bg);
        } else {
            headBg.setImageResource(R.drawable.shape_scan_head_blue_bg);
        }
    }

    private void loadNativeAd() {
        if (!MainThreadRunner.isAllowedWithPrivacy(this)) {
            // The ad width is the screen width minus 10 pixels, and -1 is passed as the height.
            int screenWidth = (int) (ScreenUtils.getScreenWidth(this) - 10.0F);
            // The previous ad is destroyed before a new one is requested, so nativeAd only ever
            // holds the latest.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = AdLoader.loadFeedAd(this,
                    adContainer, AdSlot2.DEEP_CLEAN_TOP, screenWidth, -1);
        }
    }
}
