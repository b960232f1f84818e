package com.r8;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradenix.weather.R;
import com.dradenix.weather.bean.Weather;

import java.util.Arrays;

/** Texts, colours and pictures of weather values: AQI levels, pollutant levels, alerts, weather icon codes. */
public class WeatherResUtils {
    private static final String[] AQI_LEVELS = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    private static final int[] AQI_COLORS = {R.color.weather_aqi_1, R.color.weather_aqi_2, R.color.weather_aqi_3,
            R.color.weather_aqi_4, R.color.weather_aqi_5, R.color.weather_aqi_6};
    // Upper bounds of the levels 1..5 (level 6 above): AQI, then the 24-hour concentration bands of each pollutant
    // that give the same index (µg/m³; CO mg/m³).
    private static final double[] AQI = {50, 100, 150, 200, 300};
    private static final double[] PM10 = {50, 150, 250, 350, 420};
    private static final double[] NO2 = {40, 80, 180, 280, 565};
    private static final double[] SO2 = {50, 150, 475, 800, 1600};
    private static final double[] O3 = {160, 200, 300, 400, 800};
    private static final double[] CO = {2, 4, 14, 24, 36};

    /** Level 1..6 of a value against the upper bounds of levels 1..5; 0 when the value is not a number. */
    static int level(String value, double[] bounds) {
        double v;
        try {
            v = Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
        int level = 1;
        while (level <= bounds.length && v > bounds[level - 1]) level++;
        return level;
    }

    /** "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"; "--" when the AQI is not a number. */
    public static String getAqiLevelText(String aqi) {
        int level = level(aqi, AQI);
        return level == 0 ? "--" : AQI_LEVELS[level - 1];
    }

    /** E.g. "空气优". */
    public static String getAqiText(String aqi) {
        return "空气" + getAqiLevelText(aqi);
    }

    public static int getAqiColor(String aqi, Context context) {
        return levelColor(level(aqi, AQI), context);
    }

    public static Drawable getAqiIcon(String aqi, Context context) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(getAqiColor(aqi, context));
        int size = ViewUtils.dp2px(context, 12);
        dot.setSize(size, size);
        return dot;
    }

    public static Drawable getAqiBackground(String aqi, Context context) {
        return levelBackground(level(aqi, AQI), context);
    }

    public static Drawable getPm10Background(String value, Context context) {
        return levelBackground(level(value, PM10), context);
    }

    public static Drawable getNo2Background(String value, Context context) {
        return levelBackground(level(value, NO2), context);
    }

    public static Drawable getSo2Background(String value, Context context) {
        return levelBackground(level(value, SO2), context);
    }

    public static Drawable getO3Background(String value, Context context) {
        return levelBackground(level(value, O3), context);
    }

    public static Drawable getCoBackground(String value, Context context) {
        return levelBackground(level(value, CO), context);
    }

    private static int levelColor(int level, Context context) {
        return ContextCompat.getColor(context, level == 0 ? R.color.weather_unknown : AQI_COLORS[level - 1]);
    }

    /** A level's colour, edged in white so it shows on a background of the same colour. */
    private static Drawable levelBackground(int level, Context context) {
        GradientDrawable background = (GradientDrawable) rounded(levelColor(level, context), context);
        background.setStroke(ViewUtils.dp2px(context, 1), ContextCompat.getColor(context, R.color.white));
        return background;
    }

    private static Drawable rounded(int color, Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(ViewUtils.dp2px(context, 4));
        return background;
    }

    /** Background of an alert by its colour level ("蓝色", "黄色", "橙色", "红色"). */
    public static Drawable getWarningBackground(String level, Context context) {
        int color = level == null ? R.color.weather_unknown : level.startsWith("红") ? R.color.weather_warning_red
                : level.startsWith("橙") ? R.color.weather_warning_orange : level.startsWith("黄") ? R.color.weather_warning_yellow
                : level.startsWith("蓝") ? R.color.weather_warning_blue : R.color.weather_unknown;
        return rounded(ContextCompat.getColor(context, color), context);
    }

    /** The defence guidelines for an alert kind (e.g. "暴雨"); general advice for other kinds. */
    public static String getWarningTitle(String kind, Context context) {
        String[] kinds = context.getResources().getStringArray(R.array.weather_warning_kinds);
        String[] guides = context.getResources().getStringArray(R.array.weather_warning_guides);
        int i = Arrays.asList(kinds).indexOf(kind);
        return guides[i < 0 ? guides.length - 1 : i];
    }

    /** Icon of a day's weather (its day icon code). */
    public static int getWeatherIcon(Weather.Info info) {
        return getWeatherIconRes(info.getDay().get(0));
    }

    /** Icon of a weather icon code: 0 clear, 1 cloudy, 2 overcast, 3-12 and 19-25 rain, 13-17 and 26-28 snow, else fog/haze. */
    public static int getWeatherIconRes(String img) {
        switch (category(img)) {
            case 0: return R.mipmap.weather_icon_sunny;
            case 1: return R.mipmap.weather_icon_cloudy;
            case 2: return R.mipmap.weather_icon_overcast;
            case 3: return R.mipmap.weather_icon_rain;
            case 4: return R.mipmap.weather_icon_snow;
            default: return R.mipmap.weather_icon_fog;
        }
    }

    public static int getCurrentWeatherIcon(String img) {
        return getWeatherIconRes(img);
    }

    /** Background colour of a screen showing weather with this icon code. */
    public static int getBackgroundRes(String img) {
        switch (category(img)) {
            case 0: return R.color.weather_bg_sunny;
            case 1: return R.color.weather_bg_cloudy;
            case 3: return R.color.weather_bg_rain;
            case 4: return R.color.weather_bg_snow;
            default: return R.color.weather_bg_overcast;
        }
    }

    /** 0 clear, 1 cloudy, 2 overcast, 3 rain, 4 snow, 5 fog, haze, dust or unknown. */
    private static int category(String img) {
        int code;
        try {
            code = Integer.parseInt(img);
        } catch (Exception e) {
            return 5;
        }
        if (code <= 2) return code;
        if (code <= 12 || (code >= 19 && code <= 25)) return 3;
        if (code <= 17 || (code >= 26 && code <= 28)) return 4;
        return 5;
    }

    /** One sentence on today: states, temperatures and air, e.g. "今天晴转多云，15~26℃，空气良". */
    public static String getSynopsis(Weather weather) {
        Weather.Info today = weather.getWeather().get(1).getInfo();
        String day = today.getDay().get(1);
        String night = today.getNight().get(1);
        return "今天" + (day.equals(night) ? day : day + "转" + night) + "，" + weather.getDayTemperatureRange()
                + "，" + getAqiText(weather.getWeather().get(1).getAqi());
    }

    /** The first alert on the page's alert banner: its title, and how many alerts there are when more than one. */
    public static void showAlert(TextView titleView, TextView countView, Weather weather) {
        Weather.AlertBen alert = weather.getAlert().get(0);
        titleView.setText(alert.getAlarmTp1() + alert.getAlarmTp2() + "预警");
        countView.setText(weather.getAlert().size() > 1 ? weather.getAlert().size() + "条预警" : alert.getPubTime());
    }
}
