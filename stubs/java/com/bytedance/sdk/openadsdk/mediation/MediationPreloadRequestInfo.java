// Stand-in for a GroMore mediation preload request (Pangle/CSJ SDK): ad type, request and slot ids; the stand-in preloads nothing.
package com.bytedance.sdk.openadsdk.mediation;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.List;

public class MediationPreloadRequestInfo implements IMediationPreloadRequestInfo {
    public MediationPreloadRequestInfo(int adType, AdSlot adSlot, List<String> slotIds) {
    }
}
