// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): the request settings the app sets (the
// stand-in's answer does not depend on them).
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private int requestLevel;
    private boolean allowGPS;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }
}
