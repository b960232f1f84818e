/*
 * Shows one city's air quality. start puts a Weather object and a city name into an Intent, and
 * initData reads them back and fills the views that findViews looked up. Entry 1 of the weather
 * list sets the headline colour, the circular gauge and the gauge's level text. The pollutant
 * block shows the six readings from getPm25, each with a background chosen for that pollutant, and
 * entries 0 to 4 fill five forecast rows through bindAqi. initData writes into the view fields, so
 * initView must have run before it.
 */
package com.dradenix.weather.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradenix.weather.R;
import com.dradenix.weather.base.BaseActivity;
import com.dradenix.weather.bean.Weather;
import com.dradenix.weather.view.AdvNativeLayout;
import com.dradenix.weather.view.CircleProgress;
import com.r8.DateUtils;
import com.r8.WeatherResUtils;

public class AirQualityActivity extends BaseActivity {
    /**
     * Intent extra key for the Weather object, shared by start and initData; the city name travels
     * under the literal key city_name instead.
     */
    private static String extraKey = "KEY";

    /**
     * Both fields come from the launching Intent in initData; when the weather extra is absent, no
     * view gets filled.
     */
    private Weather weather;
    private String cityName;
    public LinearLayout logoLayout;
    public RelativeLayout containerLayout;
    public ScrollView scrollView;
    public CircleProgress circleProgressBar;
    public TextView detailsText, titleText;
    public TextView item1Text,item2Text,item3Text,item4Text,item5Text,item6Text;
    public TextView bg1View,bg2View,bg3View,bg4View,bg5View,bg6View;
    public ViewGroup bannerContainer;

    public AdvNativeLayout advNativeLayout;
    public TextView dayLabel1Text, dayLabel2Text,dayLabel3Text,dayLabel4Text,dayLabel5Text;
    public TextView forecastDate1Text,forecastDate2Text,forecastDate3Text;
    public TextView value1Text,value2Text,value3Text,value4Text,value5Text;
    public TextView airQuality1Text,airQuality2Text,airQuality3Text,airQuality4Text,airQuality5Text;

    /**
     * Each cast must match the type of the view with that id in activity_air_quality, and an id
     * that is not in the layout leaves the field null.
     */
    private void findViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        airQuality1Text = (TextView) findViewById(R.id.tv_air_quality_1);
        detailsText = (TextView) findViewById(R.id.tv_details);
        scrollView = (ScrollView) findViewById(R.id.ll_shard_layout);
        logoLayout = (LinearLayout) findViewById(R.id.ll_logo);
        circleProgressBar = (CircleProgress) findViewById(R.id.circle_progress_bar1);
        item1Text = (TextView) findViewById(R.id.tv_item_1);
        item2Text = (TextView) findViewById(R.id.tv_item_2);
        item3Text = (TextView) findViewById(R.id.tv_item_3);
        item4Text = (TextView) findViewById(R.id.tv_item_4);
        item5Text = (TextView) findViewById(R.id.tv_item_5);
        item6Text = (TextView) findViewById(R.id.tv_item_6);
        dayLabel1Text = (TextView) findViewById(R.id.tv_d_1);
        value1Text = (TextView) findViewById(R.id.tv_value_1);
        dayLabel2Text = (TextView) findViewById(R.id.tv_d_2);
        value2Text = (TextView) findViewById(R.id.tv_value_2);
        airQuality2Text = (TextView) findViewById(R.id.tv_air_quality_2);
        forecastDate1Text = (TextView) findViewById(R.id.tv_dete_1);
        dayLabel3Text = (TextView) findViewById(R.id.tv_d_3);
        value3Text = (TextView) findViewById(R.id.tv_value_3);
        airQuality3Text = (TextView) findViewById(R.id.tv_air_quality_3);
        forecastDate2Text = (TextView) findViewById(R.id.tv_dete_2);
        dayLabel4Text = (TextView) findViewById(R.id.tv_d_4);
        value4Text = (TextView) findViewById(R.id.tv_value_4);
        airQuality4Text = (TextView) findViewById(R.id.tv_air_quality_4);
        forecastDate3Text = (TextView) findViewById(R.id.tv_dete_3);
        dayLabel5Text = (TextView) findViewById(R.id.tv_d_5);
        value5Text = (TextView) findViewById(R.id.tv_value_5);
        airQuality5Text = (TextView) findViewById(R.id.tv_air_quality_5);
        bg1View = (TextView) findViewById(R.id.tv_bg_1);
        bg2View = (TextView) findViewById(R.id.tv_bg_2);
        bg3View = (TextView) findViewById(R.id.tv_bg_3);
        bg4View = (TextView) findViewById(R.id.tv_bg_4);
        bg5View = (TextView) findViewById(R.id.tv_bg_5);
        bg6View = (TextView) findViewById(R.id.tv_bg_6);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
        advNativeLayout = findViewById(R.id.adv_native_layout_big);
        advNativeLayout.setLayoutWidthOffset(10);
        advNativeLayout.loadAd(0);

    }

    /**
     * The same aqi string supplies both the level text and the background drawable, so a row's
     * label and colour always agree.
     */
    private void bindAqi(TextView textView, String aqi){
        textView.setText(WeatherResUtils.getAqiLevelText(aqi));
        textView.setBackground(WeatherResUtils.getAqiBackground(aqi, AirQualityActivity.this));

    }

    /**
     * The two extra keys used here are the ones initData reads back, so whatever is passed in is
     * exactly what the screen shows.
     */
    public static void start(FragmentActivity context, Weather weather, String cityName) {
        Intent intent = new Intent(context, AirQualityActivity.class);
        intent.putExtra(extraKey, weather);
        intent.putExtra("city_name",cityName);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_air_quality;
    }

    @Override
    public void initView() {
        initStatusBar();
        findViews();
        bannerContainer = this.findViewById(R.id.bannerContainer);

    }

    @Override
    public void initData() {
        // The Weather object is read with getSerializableExtra under the key that start used; if
        // it is missing, the method returns before touching any view, and the layout's default
        // texts remain.
        weather = (Weather) getIntent().getSerializableExtra(extraKey);
        cityName = getIntent().getStringExtra("city_name");
        if(weather==null){
           return;
        }
        titleText.setText(cityName);


        // Entry 1 of the weather list is the headline entry: its aqi string sets the whole
        // container's background colour, the gauge value and the gauge's unit text.
        int color = WeatherResUtils.getAqiColor(weather.getWeather().get(1).getAqi(), AirQualityActivity.this);

        containerLayout.setBackgroundColor(color);
        // The aqi is stored as a String, so it must be a plain decimal integer here; otherwise
        // Integer.parseInt throws NumberFormatException.
        circleProgressBar.setValue(Integer.parseInt(weather.getWeather().get(1).getAqi()));
        circleProgressBar.setUnit(WeatherResUtils.getAqiLevelText(weather.getWeather().get(1).getAqi()));
        detailsText.setText(weather.getPm25().getAdvice());


        // The readings are turned into text with String.valueOf, so they appear exactly as the
        // model holds them.
        item1Text.setText(String.valueOf(weather.getPm25().getPm25()));
        item2Text.setText(String.valueOf(weather.getPm25().getPm10()));
        item3Text.setText(String.valueOf(weather.getPm25().getNo2()));
        item4Text.setText(String.valueOf(weather.getPm25().getSo2()));
        item5Text.setText(String.valueOf(weather.getPm25().getO3()));
        item6Text.setText(String.valueOf(weather.getPm25().getCo()));

       // PM2.5 is coloured on the same scale as the overall AQI, while every other pollutant has
       // its own WeatherResUtils method; CO is passed exactly as getCo returns it.
       bg1View.setBackground(WeatherResUtils.getAqiBackground(String.valueOf(weather.getPm25().getPm25()), AirQualityActivity.this));
        bg2View.setBackground(WeatherResUtils.getPm10Background(String.valueOf(weather.getPm25().getPm10()), AirQualityActivity.this));
        bg3View.setBackground(WeatherResUtils.getNo2Background(String.valueOf(weather.getPm25().getNo2()), AirQualityActivity.this));
        bg4View.setBackground(WeatherResUtils.getSo2Background(String.valueOf(weather.getPm25().getSo2()), AirQualityActivity.this));
        bg5View.setBackground(WeatherResUtils.getO3Background(String.valueOf(weather.getPm25().getO3()), AirQualityActivity.this));
        bg6View.setBackground(WeatherResUtils.getCoBackground(weather.getPm25().getCo(), AirQualityActivity.this));


//预报数据
        forecastDate1Text.setText(DateUtils.formatDate(weather.getWeather().get(2).getDate()));
        // The date fields are offset by two: forecastDate1Text takes entry 2, this one takes entry
        // 3 and the next takes entry 4, so the list needs at least five entries.
        forecastDate2Text.setText(DateUtils.formatDate(weather.getWeather().get(3).getDate()));
        forecastDate3Text.setText(DateUtils.formatDate(weather.getWeather().get(4).getDate()));

        // Rows 1 to 5 map one to one onto entries 0 to 4. For example, entry 3 fills
        // dayLabel4Text, value4Text and, through bindAqi, airQuality4Text.
        dayLabel1Text.setText(DateUtils.formatDate(weather.getWeather().get(0).getDate()));
        dayLabel2Text.setText(DateUtils.formatDate(weather.getWeather().get(1).getDate()));
        dayLabel3Text.setText(DateUtils.formatDate(weather.getWeather().get(2).getDate()));
        dayLabel4Text.setText(DateUtils.formatDate(weather.getWeather().get(3).getDate()));
        dayLabel5Text.setText(DateUtils.formatDate(weather.getWeather().get(4).getDate()));

        value1Text.setText(weather.getWeather().get(0).getAqi());
        value2Text.setText(weather.getWeather().get(1).getAqi());
        value3Text.setText(weather.getWeather().get(2).getAqi());
        value4Text.setText(weather.getWeather().get(3).getAqi());
        value5Text.setText(weather.getWeather().get(4).getAqi());

        bindAqi(airQuality1Text,weather.getWeather().get(0).getAqi());
        bindAqi(airQuality2Text,weather.getWeather().get(1).getAqi());
        bindAqi(airQuality3Text,weather.getWeather().get(2).getAqi());
        bindAqi(airQuality4Text,weather.getWeather().get(3).getAqi());
        bindAqi(airQuality5Text,weather.getWeather().get(4).getAqi());

    }

    /**
     * Left empty: this screen takes its input only through getIntent in initData.
     */
    @Override
    public void handleIntent(Context context, Intent intent) {

    }

}
