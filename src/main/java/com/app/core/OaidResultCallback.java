/*
 * Receives the OAID query result from OaidSdk and keeps it in the volatile oaid field so other
 * threads can read it; oaid stays empty unless retCode is 0 and retInfo is non-null.
 */
package com.app.core;

import android.os.Bundle;

public class OaidResultCallback extends OaidSdk.OaidCallback {
    public volatile String oaid = "";

    @Override
    public void handleResult(int retCode, Bundle retInfo) {
        LogManager.getInstance().log("honor# OAIDCallBack handleResult retCode= " + retCode + " retInfo= " + retInfo);
        if (retCode == 0 && retInfo != null) {
            // Bundle.getString returns null when the key is absent, so oaid can become null here.
            oaid = retInfo.getString("oa_id_flag");
            LogManager.getInstance().log("honor# OAIDCallBack handleResult success " + oaid);
        }
    }

    @Override
    public void basicTypes(int age, long geSeconds, boolean hasCode, float score, double money, String name) {
    }
}
