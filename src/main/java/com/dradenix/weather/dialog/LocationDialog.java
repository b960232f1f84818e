/*
 * Shows a dialog that cannot be cancelled, starts a Tencent location request each time it starts,
 * and ends on the first callback. Updates are removed and the dialog dismissed before the listener
 * is told, so the listener may open other UI or locate again. A missing city counts as a failure
 * even when the SDK reports no error.
 */
package com.dradenix.weather.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.weather.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * "Locating…" while the Tencent location SDK finds the device's city; then closes and reports the city name
 * (without a trailing "市", as the city list names it) and the position, or the failure.
 */
public class LocationDialog extends Dialog implements TencentLocationListener {
    public interface LocationListener {
        void onLocationFailed(String reason);

        void onLocationSuccess(String city, TencentLocation location);
    }

    private final LocationListener listener;
    private TencentLocationManager locationManager;

    public LocationDialog(Activity activity, LocationListener listener) {
        super(activity);
        this.listener = listener;
        // With no cancel, the location callback is the only way this dialog closes.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_weather_location);
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationManager = TencentLocationManager.getInstance(getContext());
        // onStart runs on every show, so each show makes a new request with this dialog as its
        // listener.
        locationManager.requestLocationUpdates(TencentLocationRequest.create().setRequestLevel(3).setAllowGPS(true), this);
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Removing updates first means only this first result is handled.
        locationManager.removeUpdates(this);
        dismiss();
        String city = location == null ? null : location.getCity();
        if (error != TencentLocation.ERROR_OK || TextUtils.isEmpty(city)) {
            listener.onLocationFailed(reason);
            return;
        }
        // Strips one trailing 市, so "广州市" becomes "广州"; other names pass unchanged.
        listener.onLocationSuccess(city.endsWith("市") ? city.substring(0, city.length() - 1) : city, location);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
