/*
 * Shows one city's weather page inside a parent WeatherFragment, picked by the "Index" argument
 * from all stored CityManageSQL rows. initData binds the views, picks the row and wires the scroll
 * and click handlers. onRefresh either gets a location fix to update that row or asks
 * WeatherRepository straight away to load weather for its city code, and it reloads two ad views.
 * The repository answers through onWeatherLoaded or onLoadFailed. A successful load stores the
 * weather, caches it as JSON in the row, reports state, name and load time to the parent and
 * redraws the sections. onRestoreState redraws from that cached JSON without loading.
 */
package com.dradenix.weather.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.applog.AppLog;
import com.google.gson.Gson;
import com.dradenix.weather.R;
import com.dradenix.weather.activity.AirQualityActivity;
import com.dradenix.weather.activity.WarningActivity;
import com.dradenix.weather.activity.WeatherActivity;
import com.dradenix.weather.base.BaseWeatherFragment;
import com.dradenix.weather.bean.CityInfo;
import com.dradenix.weather.bean.CityManageSQL;
import com.dradenix.weather.bean.Weather;
import com.dradenix.weather.view.AdvNativeLayout;
import com.dradenix.weather.view.CustomLineChart;
import com.dradenix.weather.view.DynamicWeatherView;
import com.dradenix.weather.view.HalfAMonthWeather;
import com.dradenix.weather.view.MyScrollView;
import com.dradenix.weather.view.WeatherIndexUtils;
import com.r8.CityQueryHelper;
import com.r8.RefreshArgs;
import com.r8.StormTypeHelper;
import com.r8.ViewUtils;
import com.r8.WeatherCallbacks;
import com.r8.WeatherHost;
import com.r8.WeatherRepository;
import com.r8.WeatherResUtils;
import com.app.core.SettingsStore;
import com.zt.base.view.AdLeftIconLayout;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.Date;
import java.util.List;

public class WeatherPageFragment extends BaseWeatherFragment implements WeatherCallbacks.WeatherCallback<Weather>, MyScrollView.OnScrollChangeListener {
    /**
     * Null until onWeatherLoaded or onRestoreState sets it. updateAlert and updateWeatherViews
     * both check for null before drawing.
     */
    private Weather weather;

    public LottieAnimationView bgAnimation;
    public AdvNativeLayout adBottomBigLayout;

    /**
     * Created together on the first location refresh and reused after that, so later refreshes
     * only reapply the request options.
     */
    public TencentLocationManager locationManager = null;
    public TencentLocationRequest locationRequest = null;

    /**
     * Milliseconds of the previous successful load. The value -1, set by resetUpdateTime, makes
     * the next load skip recordLoadTime.
     */
    private long lastUpdateTime;

    /**
     * This page's stored city row, taken at pageIndex from CityManageSQL.findAllData(). Location
     * fixes and loads write into it, and onWeatherLoaded puts the same object back into the
     * parent's list.
     */
    private CityManageSQL cityManage;

    public TextView titleBarView;

    /**
     * Last shade percentage, 0 to 99, computed in onScrollChanged. It is reused once the scroll
     * passes the threshold, so the shade keeps its last value.
     */
    public int scrollPercent = 0;

    public DynamicWeatherView dynamicWeatherView;
    public AdvNativeLayout adLeftIconLayout;
    public AdvNativeLayout adNativeLayout2;

    public AdLeftIconLayout adIconLayout;
    /**
     * Read from the "Index" argument, and 0 when there are no arguments. It indexes both the
     * stored rows and the parent's lists.
     */
    private int pageIndex;
    public LinearLayout container;
    public TextView temperatureView;
    public TextView qualityView;
    public TextView speedHintView;
    public TextView progressView;
    public TextView bigTemperatureView;
    public TextView temperatureStateView;
    public TextView synopsisView;
    public TextView friendlyPromoteView;
    public TextView dayTemperatureRangeView;
    public TextView nightTemperatureRangeView;
    public TextView weatherState1View;
    public TextView weatherState2View;
    public CustomLineChart lineChart;
    public RelativeLayout shadeLayout;
    public TextView hintView;
    public HalfAMonthWeather halfAMonthWeather;
    public WeatherIndexUtils indexUtils;
    public TextView tucaoView;
    public ImageView qualityImage;
    public MyScrollView scrollView;

    public ImageView todayImage;
    public ImageView tomorrowImage;
    public ImageView currentWeatherImage;
    public LinearLayout alertLayout;
    private LinearLayout topWeatherLayout;

    public AdvNativeLayout adBigLayout;

    /**
     * 打开天气界面
     *
     * @param view
     */
    private void openWeatherActivity(View view) {
        // Passes the current weather and page position to WeatherActivity. Nothing opens once the
        // fragment has no activity.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), WeatherActivity.class);
            intent.putExtra("mData", weather);
            intent.putExtra("index", pageIndex);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Static accessor that the anonymous location listener uses to reach this page's row.
     */
    public static CityManageSQL getCityManage(WeatherPageFragment fragment) {
        return fragment.cityManage;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh(@NonNull RefreshArgs args) {
        // Only a row flagged as the location city resolves a fix first. Other rows load straight
        // from their stored city code.
        if (cityManage.getIsLocation()) {
            // 定位刷新逻辑...
            if (locationRequest == null) {
                locationRequest = TencentLocationRequest.create();
                locationManager = TencentLocationManager.getInstance(context);
            }
            // These options are set on every refresh, even when the request object is reused.
            locationRequest.setRequestLevel(4);
            locationRequest.setAllowGPS(true);

            // A new listener is registered on each refresh. It is removed after an error or after
            // any successful fix.
            locationManager.requestLocationUpdates(locationRequest, new TencentLocationListener() {
                @Override
                public void onLocationChanged(TencentLocation location, int error, String reason) {
                    if (error == TencentLocation.ERROR_OK) {

                        String path;
                        // An empty city name leaves the row unchanged, so the load below uses the
                        // code already stored.
                        if (!TextUtils.isEmpty(location.getCity())) {
                            // Drops a trailing 市 before the lookup; startsWith at length-1 tests
                            // only the last character. For example, a name of five characters
                            // ending in 市 becomes its first four.
                            if (location.getCity().startsWith("市", location.getCity().length() - 1)) {
                                path = location.getCity().substring(0, location.getCity().length() - 1);
                            } else {
                                path = location.getCity();
                            }
                            // When several cities share the name, the first match's code wins.
                            // With no match, the row stays as it was.
                            List<CityInfo> queryData = new CityQueryHelper().queryByName(path);
                            if (queryData.size() != 0) {
                                getCityManage(WeatherPageFragment.this).setCityCode(queryData.get(0).getCode());
                                getCityManage(WeatherPageFragment.this).setCity(path);
                                getCityManage(WeatherPageFragment.this).setProvince(location.getProvince());
                                getCityManage(WeatherPageFragment.this).setDistrict(location.getDistrict());
                                getCityManage(WeatherPageFragment.this).setDefaultAddress(true);
                                getCityManage(WeatherPageFragment.this).setIsDefault(true);
                                getCityManage(WeatherPageFragment.this).setIsLocation(true);
                                getCityManage(WeatherPageFragment.this).setStandby1(location.getStreet());
                                // Writes the updated fields back, passing isLocation = 1 as the
                                // condition for the update.
                                getCityManage(WeatherPageFragment.this).saveOrUpdate("isLocation = 1");
                            }
                        }
                        locationManager.removeUpdates(this);
                    } else {
                        // 定位失败，停止定位
                        locationManager.removeUpdates(this);
                    }
                    // Runs after success and failure alike, so a failed or unmatched fix still
                    // loads weather for the code the row already held.
                    WeatherRepository.getInstance().loadWeather(getCityManage(WeatherPageFragment.this).getCityCode(), getActivity(), WeatherPageFragment.this);
                }

                @Override
                public void onStatusUpdate(String name, int status, String desc) {

                }
            });
        } else {
            WeatherRepository.getInstance().loadWeather(cityManage.getCityCode(), getActivity(), this);
        }

        // 刷新广告
        adIconLayout.load(getActivity());
        // Ads reload on every refresh without waiting for the location fix or the weather result.
        adNativeLayout2.loadAd(0);
    }

    @Override
    public void onLoadFailed(String message) {
        // Redraws the banner from the weather already held, so a failed load keeps the alert state
        // of the last good data.
        updateAlert();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_weather;
    }

    /** The alert banner shows while the loaded weather has alerts. */
    private void updateAlert() {
        boolean hasAlert = weather != null && weather.getAlert() != null && weather.getAlert().size() > 0;
        alertLayout.setVisibility(hasAlert ? View.VISIBLE : View.GONE);
    }

    private void openWarningActivity(View v) {
        // Opens the warning screen with the weather and page position only when there is at least
        // one alert.
        if (weather.getAlert() != null && weather.getAlert().size() > 0) {
            WarningActivity.start(getActivity(), weather, pageIndex);
        }
    }

    private void bindListeners() {
        // Both handlers read the weather field at click time, so they act on the latest load.
        alertLayout.setOnClickListener(this::openWarningActivity);

        container.setOnClickListener(this::onAirQualityClick);
    }


    private void onAirQualityClick(View view) {
        // Passes the city name from this page's row, not the district and street text shown after
        // a location fix.
        AirQualityActivity.start(getActivity(), weather, getCityManage(this).getCity());
    }


    private void bindViews() {
        titleBarView = rootView.findViewById(R.id.tv_titlebar);
        dynamicWeatherView = rootView.findViewById(R.id.dynamic_weather_view);
        container = rootView.findViewById(R.id.linearLayout);
        temperatureView = rootView.findViewById(R.id.tv_temperature);
        qualityView = rootView.findViewById(R.id.tv_quality);
        speedHintView = rootView.findViewById(R.id.tv_speed_hint);
        progressView = rootView.findViewById(R.id.tv_progress);
        bigTemperatureView = rootView.findViewById(R.id.tv_big_temperature);
        temperatureStateView = rootView.findViewById(R.id.tv_temperature_state);
        synopsisView = rootView.findViewById(R.id.tv_synopsis);
        friendlyPromoteView = rootView.findViewById(R.id.tv_friendly_promote);
        dayTemperatureRangeView = rootView.findViewById(R.id.tv_temperature_range_1);
        nightTemperatureRangeView = rootView.findViewById(R.id.tv_temperature_range_2);
        weatherState1View = rootView.findViewById(R.id.tv_weather_state_1);
        weatherState2View = rootView.findViewById(R.id.tv_weather_state_2);
        lineChart = rootView.findViewById(R.id.cc_chart);
        hintView = rootView.findViewById(R.id.tv_hint);
        qualityImage = rootView.findViewById(R.id.iv_quality_img);
        shadeLayout = rootView.findViewById(R.id.ll_shade_layout);
        indexUtils = rootView.findViewById(R.id.weather_utils);
        halfAMonthWeather = rootView.findViewById(R.id.weather);
        tucaoView = rootView.findViewById(R.id.tv_tucao);
        bgAnimation = rootView.findViewById(R.id.img_bg1);
        scrollView = rootView.findViewById(R.id.sv_scroll_view);
        todayImage = rootView.findViewById(R.id.iv_today);
        tomorrowImage = rootView.findViewById(R.id.iv_tomorrow);
        currentWeatherImage = rootView.findViewById(R.id.iv_current_weather);
        adIconLayout = rootView.findViewById(R.id.adv_icon_layout);
        adLeftIconLayout = rootView.findViewById(R.id.adv_native_layout_left_icon);
        adNativeLayout2 = rootView.findViewById(R.id.adv_native_layout_left_icon_2);
        adBigLayout = rootView.findViewById(R.id.adv_native_layout_big);
        adBottomBigLayout = rootView.findViewById(R.id.adv_native_layout_bottom_big);
        alertLayout = rootView.findViewById(R.id.alert);
        topWeatherLayout = rootView.findViewById(R.id.ll_top_weather);
    }

    /**
     * Returns at once until weather is set and the views are bound. Forecast entry 1 feeds today's
     * texts and icon and entry 2 feeds tomorrow's. Hourly entry 0 gives the current temperature,
     * state and icon, so these lists must hold those entries or an IndexOutOfBoundsException is
     * thrown.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void updateWeatherViews() {
        // 确保天气和温度视图非空
        if (weather != null && temperatureView != null) {
            // Undoes the hiding that onRestoreState can do.
            scrollView.setVisibility(View.VISIBLE);
            setTextValue(temperatureView, weather.getWeather().get(1).getAqi());
            setTextValue(qualityView, WeatherResUtils.getAqiText(weather.getPm25().getAqi()));
            qualityImage.setImageDrawable(WeatherResUtils.getAqiIcon(weather.getPm25().getAqi(), context));
            setTextValue(bigTemperatureView, weather.getHourly_forecast().get(0).getTemperature());
            setTextValue(temperatureStateView, weather.getHourly_forecast().get(0).getInfo());
            setTextValue(dayTemperatureRangeView, weather.getDayTemperatureRange());
            setTextValue(nightTemperatureRangeView, weather.getTeDayTemperatureRange());

            // 设置天气状态
            String dayState = weather.getWeather().get(1).getInfo().getDay().get(1);
            String nightState = weather.getWeather().get(1).getInfo().getNight().get(1);
            // When the day and night states match, one is shown; otherwise they are joined with 转,
            // so A and B give A转B.
            setTextValue(weatherState1View, dayState.equals(nightState) ? dayState : dayState + "转" + nightState);

            // 设置天气图标
            todayImage.setImageResource(WeatherResUtils.getWeatherIcon(weather.getWeather().get(1).getInfo()));
            tomorrowImage.setImageResource(WeatherResUtils.getWeatherIcon(weather.getWeather().get(2).getInfo()));

            // 设置明天天气状态
            String tomorrowDayState = weather.getWeather().get(2).getInfo().getDay().get(1);
            String tomorrowNightState = weather.getWeather().get(2).getInfo().getNight().get(1);
            setTextValue(weatherState2View, tomorrowDayState.equals(tomorrowNightState) ? tomorrowDayState : tomorrowDayState + "转" + tomorrowNightState);

            setTextValue(hintView, weather.getWeatherTips());

            // 设置折线图
            LinearLayout.LayoutParams chartParams = (LinearLayout.LayoutParams) lineChart.getLayoutParams();
            chartParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The width is fixed in dp and converted to pixels for the screen density, so the
            // chart keeps the same physical width on every device.
            chartParams.width = ViewUtils.dip2px(context, 1680F);
            lineChart.setLayoutParams(chartParams);
            lineChart.setChartData(weather);

            // 设置其他文本视图
            setTextValue(synopsisView, weather.getRealtime().getWind().getDirect() + weather.getRealtime().getWind().getPower() + "  湿度" + weather.getRealtime().getWeather().getHumidity() + "%  " + weather.getDayTemperatureRange());
            String weatherSynopsis = WeatherResUtils.getSynopsis(weather);
            setTextValue(friendlyPromoteView, weatherSynopsis);
            hintView.setText(weatherSynopsis);

            // 设置半月天气
            LinearLayout.LayoutParams weatherParams = (LinearLayout.LayoutParams) halfAMonthWeather.getLayoutParams();
            weatherParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Same fixed-width setup for halfAMonthWeather, which also gets 70 dp converted to
            // pixels along with its data.
            weatherParams.width = ViewUtils.dip2px(context, 1050F);
            halfAMonthWeather.setLayoutParams(weatherParams);
            halfAMonthWeather.setData(weather, ViewUtils.dip2px(context, 70F));

            // 更新指数
            indexUtils.update(weather,scrollView);

            // 检查是否有雨并展示动态天气效果
            if (weather.getHourly_forecast().get(0).getInfo().contains("雨")) {
                dynamicWeatherView.setVisibility(View.VISIBLE);
            } else {
                dynamicWeatherView.setVisibility(View.GONE);
            }

            // 设置预警信息
            if (weather.getAlert() == null || weather.getAlert().size() <= 0) {
                alertLayout.setVisibility(View.GONE);
            } else {
                WeatherResUtils.showAlert(progressView,speedHintView,weather);
            }

            // 设置当前天气图标
            currentWeatherImage.setImageResource(WeatherResUtils.getCurrentWeatherIcon(weather.getHourly_forecast().get(0).getImg()));
            // The handler is attached only after a draw, so the top area ignores clicks until
            // weather has been shown.
            topWeatherLayout.setOnClickListener(this::openWeatherActivity);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void initData() {
        // Views are bound first because every later step reads them.
        bindViews();
        List<CityManageSQL> cityManages = CityManageSQL.findAllData();
        // Any stored city sets the city_added setting. Nothing here clears it when the list is
        // empty.
        if (cityManages != null && cityManages.size() > 0) {
            SettingsStore.INSTANCE.putBoolean("city_added", true);
        }

        Bundle args = getArguments();
        if (args != null) {
            pageIndex = args.getInt("Index");
        }

        // pageIndex must be a valid position in this list, which is read fresh from storage on
        // each call.
        cityManage = cityManages.get(pageIndex);
        initPageData();

        scrollView.setOnScrollChange(this);
        if (getActivity() != null) {
            // The effect type needs the host activity, so this step is skipped without one. The
            // view then stays hidden until a draw finds rain.
            dynamicWeatherView.setType(new StormTypeHelper(getActivity(), dynamicWeatherView, "暴雨"));
        }

        dynamicWeatherView.setVisibility(View.GONE);

        bindListeners();
    }

    @Override
    public void onScrollChanged(@NonNull MyScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Half of headerHeight is the scroll distance over which the title bar and shade darken.
        int scrollViewHeight = headerHeight / 2;
        if (y == 0) {
            titleBarView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            // At the top, the title bar is fully transparent and the shade almost so, at alpha 1.
            shadeLayout.setBackgroundColor(Color.argb(1, 0, 0, 0));
        } else if (y > 0 && y < scrollViewHeight) {
            // The scroll as a share of the threshold, from 0 to 99. With headerHeight 400 the
            // threshold is 200, so y 100 gives 50 and alpha 50 * 8 / 5 = 80. The alpha reaches 158
            // just below the threshold.
            int currentYPosition = y * 100 / scrollViewHeight;
            if (currentYPosition < 0) {
                return;
            }
            if (currentYPosition != scrollPercent) {
                scrollPercent = currentYPosition;
            }
            titleBarView.setBackgroundColor(Color.argb(currentYPosition * 8 / 5, 0, 0, 0));
            shadeLayout.setBackgroundColor(Color.argb(currentYPosition * 8 / 5, 0, 0, 0));
        } else if (y >= scrollViewHeight) {
            // Past the threshold the last stored percent is reused, so a scroll that jumps over
            // the range keeps the earlier alpha.
            titleBarView.setBackgroundColor(Color.argb(scrollPercent * 8 / 5, 0, 0, 0));
            shadeLayout.setBackgroundColor(Color.argb(scrollPercent * 8 / 5, 0, 0, 0));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void resetUpdateTime() {
        // Setting -1 makes the load that autoRefresh triggers skip recordLoadTime. The new time is
        // still stored afterwards.
        lastUpdateTime = -1;
        autoRefresh();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onWeatherLoaded(Weather weather) {
        // Any exception, such as a short forecast list or requireActivity with no host, is printed
        // and swallowed, and every step after it is skipped.
        try {
            this.weather = weather;

            cityManage.setWeatherState(weather.getHourly_forecast().get(0).getImg());
            // The weather is cached as JSON in the row; onRestoreState parses it back.
            cityManage.setJson(new Gson().toJson(this.weather));
            // When a street was stored from a fix, the district and street are shown, so district
            // D and street S give "D S"; otherwise the city name is shown.
            String displayLocation = TextUtils.isEmpty(cityManage.getStandby1())
                    ? cityManage.getCity()
                    : cityManage.getDistrict() + " " + cityManage.getStandby1();

            WeatherFragment fragment = (WeatherFragment) getParentFragment();
            if (fragment != null) {
                // The parent keeps its own list of rows, so this position is replaced with this
                // page's row.
                fragment.cityManages.set(pageIndex, cityManage);
                fragment.updateWeatherState(pageIndex, cityManage.getWeatherState());
                fragment.updateCityName(displayLocation, pageIndex);
            }

            // 记录天气更新时间
            if (lastUpdateTime != -1 && fragment != null) {
                fragment.recordLoadTime(lastUpdateTime, new Date().getTime(), displayLocation, pageIndex);
            }

            lastUpdateTime = new Date().getTime();

            // updateAlert must run before updateWeatherViews, which never sets the banner visible.
            updateAlert();
            updateWeatherViews();

            FragmentActivity host = requireActivity();
            // Only a host that implements WeatherHost is told that a page finished refreshing.
            if (host instanceof WeatherHost) {
                ((WeatherHost) host).onHostRefresh();
            }
            AppLog.onEventV3("ytic_dda");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRestoreState() {
        // Rebuilds weather from the JSON cached by onWeatherLoaded, so the page can be drawn
        // without a network load.
        weather = new Gson().fromJson(cityManage.getJson(), Weather.class);
        if (halfAMonthWeather == null) {
            scrollView.setVisibility(View.GONE);
        } else {
            updateWeatherViews();
        }
    }
}
