package com.app.core;

/**
 * The device's OAID (advertising id). It comes from a vendor id service, which this host does not
 * have, so there is none and the ad SDK's own default is used.
 */
public class OaidProvider {
    public static String getOaid() {
        return "";
    }
}
