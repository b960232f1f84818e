package com.r8;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dradenix.weather.bean.CityInfo;
import com.dradenix.weather.bean.CityManageSQL;
import com.dradenix.weather.bean.Weather;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a city's weather from the weather service (URL from the system property app.weather.url) and parses it
 * into a Weather. Results are delivered on the main thread.
 */
public class WeatherRepository {
    private static final String WEATHER_URL = "http://api.example/weather";
    private static final WeatherRepository INSTANCE = new WeatherRepository();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static WeatherRepository getInstance() {
        return INSTANCE;
    }

    /** Loads the weather of the city with this code. */
    public void loadWeather(String code, Activity activity, final WeatherCallbacks.WeatherCallback<Weather> callback) {
        HttpUrl url = HttpUrl.parse(System.getProperty("app.weather.url", WEATHER_URL));
        if (url == null || code == null) {
            mainHandler.post(() -> callback.onLoadFailed("天气加载失败"));
            return;
        }
        Request request = new Request.Builder().url(url.newBuilder().addQueryParameter("code", code).build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onLoadFailed("天气加载失败，请检查网络"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Weather weather = null;
                try (Response r = response) {
                    if (r.isSuccessful() && r.body() != null) {
                        weather = new Gson().fromJson(r.body().string(), Weather.class);
                    }
                } catch (Exception e) {
                    weather = null;
                }
                final Weather result = weather;
                if (result == null || result.getWeather() == null || result.getHourly_forecast() == null) {
                    mainHandler.post(() -> callback.onLoadFailed("天气加载失败"));
                } else {
                    mainHandler.post(() -> callback.onWeatherLoaded(result));
                }
            }
        });
    }

    /**
     * Loads the weather of a chosen city; with save, the city is then saved (with that weather) as a managed city.
     * callback gets the Weather, or the failure message (the city is then not saved).
     */
    public void requestWeather(final CityInfo info, Activity activity, final DataCallback callback, final boolean save) {
        loadWeather(info.getCode(), activity, new WeatherCallbacks.WeatherCallback<Weather>() {
            @Override
            public void onWeatherLoaded(Weather weather) {
                if (save) {
                    CityManageSQL city = new CityManageSQL();
                    city.setCityCode(info.getCode());
                    city.setCity(info.getName());
                    city.setDistrict(info.getName());
                    city.setIsDefault(info.isDefault());
                    city.setIsLocation(info.isLocation());
                    city.setWeatherState(weather.getHourly_forecast().get(0).getImg());
                    city.setJson(new Gson().toJson(weather));
                    city.save();
                }
                callback.onSuccess(weather);
            }

            @Override
            public void onLoadFailed(String message) {
                callback.onFailed(message);
            }
        });
    }
}
