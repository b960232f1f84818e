/*
 * Shows a city's weather alerts in a ViewPager, one alert per page, with a row of indicator dots
 * when there is more than one alert. start passes in the Weather object and an int position, and
 * initView closes the screen at once when there are no alerts. The pager adapter is built only
 * after the first layout pass, because EarlyPagerAdapter is given the pager's measured height. A
 * page listener keeps currentIndex and the selected dot in step, and the title comes from the
 * saved city at the passed position.
 */
package com.dradenix.weather.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.weather.R;
import com.dradenix.weather.base.BaseActivity;
import com.dradenix.weather.bean.CityManageSQL;
import com.dradenix.weather.bean.Weather;
import com.dradenix.weather.view.EarlyPagerAdapter;
import com.r8.IndicatorDotView;

public class WarningActivity extends BaseActivity {
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private EarlyPagerAdapter pagerAdapter;
    /**
     * Index of the selected page and dot; it starts at 0 to match the first dot, which initView
     * marks as selected.
     */
    private int currentIndex = 0;
    private TextView titleText;
    private boolean multiAlert;

    /**
     * The int passed here is stored as index and read back in initView as a position in
     * CityManageSQL.findAllData(), used only for the title.
     */
    public static void start(FragmentActivity context, Weather weather, int currentIndex) {
        Intent intent = new Intent(context, WarningActivity.class);
        intent.putExtra("mData", weather);
        intent.putExtra("index", currentIndex);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_early_warning;
    }

    @Override
    public void initView() {
        initStatusBar();
        viewPager = findViewById(R.id.vp_pager);
        indicatorLayout = findViewById(R.id.ll_add_indicator);
        titleText = (TextView) findViewById(R.id.tv_title);


        Weather weather = (Weather) getIntent().getSerializableExtra("mData");

        int cityIndex = getIntent().getIntExtra("index", 0);
        currentIndex = 0;
        // A missing Weather object or an empty alert list closes the screen before any listener is
        // set.
        if (weather == null || weather.getAlert().size() <= 0) {
            finish();
            return;
        }
        multiAlert = false;// 如果只有一条就不用设置指示器了
        // Dots are added only for two or more alerts. With a single alert only page 0 exists, and
        // because currentIndex is 0 the page listener returns at once, so it never reaches into
        // the empty dot row.
        if (weather.getAlert().size() != 1) {
            multiAlert = true;
            int len = weather.getAlert().size();// 指示器的个数

            indicatorLayout.removeAllViews();// 先移除所有的indicatorView

            //添加制定个数的indicatorView
            for (int i = 0; i < len; i++) {
                // One dot per alert keeps dot i matched to page i; for three alerts, dots 0 to 2
                // are added.
                IndicatorDotView indicator = new IndicatorDotView(this, 1);
                indicatorLayout.addView(indicator);
            }

            //将第一个indicatorView设置为选中状态
            indicatorLayout.getChildAt(0).setSelected(true);

        }

        ViewTreeObserver viewTreeObserver = viewPager.getViewTreeObserver();

        // 布局完成后才能拿到ViewPager的高度
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout(){


                // 避免重复触发该回调
                getViewPager(WarningActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The adapter gets the measured height and the whole Weather object checked above,
                // and it is attached to the pager only once it exists.
                setPagerAdapter(WarningActivity.this,new EarlyPagerAdapter(getSupportFragmentManager(), getViewPager(WarningActivity.this).getHeight(), weather));

                getViewPager(WarningActivity.this).setAdapter(getPagerAdapter(WarningActivity.this));

            }
        });
       viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // For example, moving from page 0 to page 1 deselects dot 0, selects dot 1 and sets
            // currentIndex to 1.
            @Override
            public void onPageSelected(int position) {

                // 避免重复触发该回调
                if (getCurrentIndex(WarningActivity.this) == position) return;

                // 前一个变为不选中
                getIndicatorLayout(WarningActivity.this).getChildAt(getCurrentIndex(WarningActivity.this)).setSelected(false);

                // 后一个变为选中
                getIndicatorLayout(WarningActivity.this).getChildAt(position).setSelected(true);

                // indicator索引切换
                setCurrentIndex(WarningActivity.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
        });
        try {
            // The title is the district followed by standby1 when standby1 is neither null nor
            // empty, and the city name otherwise. Any exception here, such as a position outside
            // the list, is printed and the title keeps the layout's text.
            CityManageSQL cityManageSQL = (CityManageSQL) CityManageSQL.findAllData().get(cityIndex);
            String standby1 = cityManageSQL.getStandby1();
            String cityName = cityManageSQL.getCity();
            String district = cityManageSQL.getDistrict();
            if (TextUtils.isEmpty(standby1)) {
                titleText.setText(cityName);
            } else {
                titleText.setText(district + " " + standby1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty: all setup, including reading the Intent, happens in initView.
     */
    @Override
    public void initData() {
    }


    @Override
    public void handleIntent(Context context, Intent intent) {
    }

    /**
     * Static accessors let the anonymous listeners read and write this activity's fields;
     * setCurrentIndex and setPagerAdapter return the value they store.
     */
    public static int getCurrentIndex(WarningActivity warningActivity) {
        return warningActivity.currentIndex;
    }

    public static LinearLayout getIndicatorLayout(WarningActivity warningActivity) {
        return warningActivity.indicatorLayout;
    }

    public static int setCurrentIndex(WarningActivity warningActivity, int currentIndex) {
        warningActivity.currentIndex = currentIndex;
        return currentIndex;
    }

    public static ViewPager getViewPager(WarningActivity warningActivity) {
        return warningActivity.viewPager;
    }

    public static EarlyPagerAdapter setPagerAdapter(WarningActivity warningActivity, EarlyPagerAdapter pagerAdapter) {
        warningActivity.pagerAdapter = pagerAdapter;
        return pagerAdapter;
    }

    public static EarlyPagerAdapter getPagerAdapter(WarningActivity warningActivity) {
        return warningActivity.pagerAdapter;
    }
}
