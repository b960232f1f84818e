package com.r8;

/** Callbacks of WeatherRepository. */
public class WeatherCallbacks {
    /** Result of WeatherRepository.loadWeather, on the main thread. */
    public interface WeatherCallback<T> {
        void onWeatherLoaded(T weather);

        void onLoadFailed(String message);
    }
}
