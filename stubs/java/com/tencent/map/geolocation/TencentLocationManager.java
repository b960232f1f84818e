// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): there is no device to locate, so a request
// reports the position the system property app.location gives ("province,city,district,street", e.g.
// "广东省,深圳市,南山区,科技南路"), or fails (error 1) when it is empty or unset. The answer comes once per request,
// on the main thread, unless the listener was removed first.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class TencentLocationManager {
    public static final int ERROR_NO_POSITION = 1;
    private static TencentLocationManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<TencentLocationListener> listeners = new HashSet<>();

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    /** Returns 0: the request is accepted. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        listeners.add(listener);
        final String[] parts = (System.getProperty("app.location", "") + ",,,").split(",", -1);
        handler.post(() -> {
            if (!listeners.contains(listener)) return;
            final boolean found = !parts[0].trim().isEmpty() || !parts[1].trim().isEmpty();
            TencentLocation location = new TencentLocation() {
                public String getProvince() { return parts[0].trim(); }

                public String getCity() { return parts[1].trim(); }

                public String getDistrict() { return parts[2].trim(); }

                public String getStreet() { return parts[3].trim(); }
            };
            listener.onLocationChanged(location, found ? TencentLocation.ERROR_OK : ERROR_NO_POSITION, found ? "OK" : "no position");
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }
}
