// Stand-in for the GroMore user-segment settings (Pangle/CSJ SDK); the stand-in SDK serves no ads, so nothing here is kept.
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.Map;

public class MediationConfigUserInfoForSegment {
    public void setChannel(String channel) {
    }

    public void setCustomInfos(Map<String, String> infos) {
    }
}
