/*
 * Presenter for the cleaning notification bar. It reads the notification settings and a shared
 * style object from Preferences, fills that style with theme colours, icons, a score and text, and
 * pushes DataHelper.buildData(colorStyle) to the view. start runs refreshAll, which also starts a
 * timer that recomputes the score every minute through setCount. Most entry points do nothing
 * while the settings are disabled. Updates are skipped when the view is null. release cancels the
 * timer. stop hides the bar when the settings are disabled and otherwise restarts it.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import com.ll.lib.appclean.R;

import java.util.TimerTask;

public class CleanNoticePresenter implements CleanNoticeContract{

    // 视图层接口
    @SuppressLint("CONTEXT_LEAK")
    private CleanNoticeView view;

    /**
     * This is the single mutable state behind every view update, so each setter must run before
     * buildData for the view to see the change.
     */
    private NotificationStyle colorStyle;
    // 通知栏外观配置
    private NotificationSettings settings;
    // 数据处理实体类
    private DataHelper dataHelper;
    /**
     * refreshTask and refreshTimer are replaced together on each schedule and set back to null by
     * release.
     */
    private TimerTask refreshTask;
    private java.util.Timer refreshTimer;

    public CleanNoticePresenter(CleanNoticeView view) {
        this.view = view;
        settings = Preferences.getNotificationSettings();
        colorStyle = Preferences.getStyle();
        dataHelper = new DataHelper();
    }

    /**
     * 定时刷新
     */
    private static final int INITIAL_DELAY_MS = 10 * 1000; //start delay in ms: 10s
    private static final int PERIOD_MS = 60 * 1000; // period of notification refresh in ms: 60s

    /**
     * release runs first, so calling start again replaces the old timer instead of leaving two
     * running.
     */
    private void scheduleRefresh() {
            release();
             refreshTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's background thread. Exceptions are caught
                    // because an uncaught one would end that thread and stop every later refresh.
                    try {
                        final int count = getCleanCount();
                        setCount(count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            refreshTimer = new java.util.Timer();
            // The first run comes 10000 ms after scheduling, then every 60000 ms, measured from
            // the end of the previous run (fixed delay).
            refreshTimer.schedule(refreshTask, INITIAL_DELAY_MS, PERIOD_MS);
    }


    // 从各种设定中获取配置信息
    private void applyTheme() {
        int defaultBarColor;
        int defaultTextColor;


        // Style 2 gives a white bar, black text and the *_black icons. Style 1 gives
        // main_text_color, white text and the *_white icons. Style 0 follows the system bar. Any
        // other value changes nothing, and colorStyle keeps its earlier colours and icons.
        int themeStyle = settings.getStyle();
        Resources res = AppContext.getContext().getResources();
        switch (themeStyle) {
            case 2:
                defaultBarColor = res.getColor(android.R.color.white);
                defaultTextColor = res.getColor(android.R.color.black);
                colorStyle.setPrimaryColor(defaultBarColor);
                colorStyle.setSecondaryColor(defaultTextColor);

                    colorStyle.setIcons(new int[]{R.drawable.noticebar_qllj_black,
                            R.drawable.noticebar_cpujw_black,
                            R.drawable.noticebar_sjjs01_black,
                            R.drawable.noticebar_cqsd_black,
                            R.drawable.noticebar_wxzq_black,
                            R.drawable.icon_setting_light});


                break;
            case 1:
                defaultBarColor = res.getColor(R.color.main_text_color);
                defaultTextColor = res.getColor(android.R.color.white);
                colorStyle.setPrimaryColor(defaultBarColor);
                colorStyle.setSecondaryColor(defaultTextColor);

                colorStyle.setIcons(new int[]{R.drawable.noticebar_qllj_white,
                        R.drawable.noticebar_cpujw_white,
                        R.drawable.noticebar_sjjs01_white,
                        R.drawable.noticebar_cqsd_white,
                        R.drawable.noticebar_wxzq_white,
                        R.drawable.icon_setting_dark});
                break;
            case 0:
                defaultBarColor = res.getColor(android.R.color.white);
                defaultTextColor = res.getColor(android.R.color.transparent);

                colorStyle.setIcons(new int[]{R.drawable.noticebar_qllj_black,
                        R.drawable.noticebar_cpujw_black,
                        R.drawable.noticebar_sjjs01_black,
                        R.drawable.noticebar_cqsd_black,
                        R.drawable.noticebar_wxzq_black,
                        R.drawable.icon_setting_light});

                // 跟随系统通知栏的文字颜色
                NotificationHelper helper = NotificationHelper.getInstanceWithContext(AppContext.getContext());
                // When the helper returns 0, the white bar and transparent text defaults set above
                // are kept. Otherwise the bar takes the system text colour.
                int color = helper.getPrimaryTextColor();
                if (color != 0) {
                    // Without contrast enabled, the icons switch to the white set and the text to
                    // Color.WHITE. The bar colour is still replaced below.
                    if (!helper.isContrastEnabled()) {
                        colorStyle.setIcons(new int[]{R.drawable.noticebar_qllj_white,
                                R.drawable.noticebar_cpujw_white,
                                R.drawable.noticebar_sjjs01_white,
                                R.drawable.noticebar_cqsd_white,
                                R.drawable.noticebar_wxzq_white,
                                R.drawable.icon_setting_dark});
                        defaultTextColor = Color.WHITE;
                    }
                    defaultBarColor = color;
                }
                colorStyle.setPrimaryColor(defaultBarColor);
                colorStyle.setSecondaryColor(defaultTextColor);
                break;
        }
    }

    // 从各种设定中获取配置信息
    private void refreshAll() {

        applyTheme();

        int count = getCleanCount();
        // The score is stored through setStyle and written only when it differs from the current
        // value.
        if(colorStyle.getStyle() != count){
            colorStyle.setStyle(count);
        }

        //  上次清理的数据大小
        long lastCleanSize = CleanRecord.getLastCleanTime(AppContext.getContext(), 0L);
        // The text is replaced only above the minimum size. At or below it, the previous text
        // stays.
        if(lastCleanSize > CleanSettings.getCleanNotifyMinSizeBytes()){
            String lastCleanInfo = SizeFormatter2.format(lastCleanSize)+"垃圾";
            colorStyle.setText(lastCleanInfo);
        }
        // Scheduling comes last, so the first timer tick lands 10 s after the bar was built.
        scheduleRefresh();

    }


    // 计算清理信息
    private int getCleanCount() {
        return CleanScoreCalculator.getInstance().getPenalizedScore();
    }

    @Override
    public void refresh() {
        if (!settings.isEnabled()) {
            return;
        }
        // While the view is null, colorStyle is not sent anywhere.
        if(view != null)
            view.update(dataHelper.buildData(colorStyle));
    }

    @Override
    public void start() {
        if (view == null){
            return;
        }
        if (!settings.isEnabled()){
            return;
        }
        refreshAll();
        // refreshAll must finish before show, so the first frame has the theme, score and text.
        view.show(dataHelper.buildData(colorStyle));
    }

    @Override
    public void updateText(String text) {
        boolean showEnabled = settings.isEnabled();
            // Empty or null text is ignored, so the last text stays on screen.
            if (!TextUtils.isEmpty(text) && showEnabled) {
                colorStyle.setText(text);
                if (view != null)
                    view.updateText(dataHelper.buildData(colorStyle));
            }

    }

    @Override
    public void refreshStyle() {
        // Nothing is pushed unless the style reports a change.
        if (!colorStyle.isChanged()){
            return;
        }
        if (view != null)
            view.updateText(dataHelper.buildData(colorStyle));
    }

    @Override
    public void setCount(int count) {
        if (!settings.isEnabled()) {
            return;
        }
        // This stores the score in the same slot refreshAll uses and sends it through updateCount.
        // It is called from the timer thread.
        colorStyle.setStyle(count);
        if (view != null){
            view.updateCount(dataHelper.buildData(colorStyle));
        }
    }

    @Override
    public void resume() {
        boolean showEnabled = settings.isEnabled();
        if (view != null && showEnabled) {
            // Resume only reapplies the theme and shows the bar. It does not reschedule the timer
            // or recompute the score.
            applyTheme();
            view.show(dataHelper.buildData(colorStyle));
        }

    }

    @Override
    public void release() {
        // Each handle is nulled after cancelling, so a second call finds nothing to cancel.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }


    /**
     * 停止
     */
    @Override
    public void stop() {
        if(view == null){
            return;
        }
        // When disabled, the timer stops and the bar hides. When enabled, start rebuilds
        // everything and reschedules.
        if (!settings.isEnabled()) {
            release();
            view.hide();
            return;
        }
        this.start();
    }

    @Override
    public void markCleaned() {
        // Unlike the other updates, this runs even while the settings are disabled. It stamps the
        // time and zeroes the count through setCount, not setStyle.
        long currentTime = System.currentTimeMillis();
        colorStyle.setUpdateTime(currentTime);
        colorStyle.setCount(0);
        if (view != null)
            view.update(dataHelper.buildData(colorStyle));
    }
}
