// Stand-in for the GroMore privacy settings (Pangle/CSJ SDK), which the app overrides; both default to off.
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationPrivacyConfig {
    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return false;
    }
}
