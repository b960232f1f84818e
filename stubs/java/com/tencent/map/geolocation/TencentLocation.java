// Stand-in for the Tencent location SDK (com.tencent.map.geolocation, not served by any registry): the members the
// app calls. A position is its address parts, as TencentLocationManager reads them from the app.location setting.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    String getProvince();

    String getCity();

    String getDistrict();

    String getStreet();
}
