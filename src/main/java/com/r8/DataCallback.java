/*
 * Receives one outcome of a weather request: the loaded data or a failure message.
 */
package com.r8;

/** Result of WeatherRepository.requestWeather. */
public interface DataCallback {
    void onSuccess(Object data);

    void onFailed(String errMessage);
}
