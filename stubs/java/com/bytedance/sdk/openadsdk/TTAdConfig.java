// Stand-in for the Pangle/CSJ SDK start settings; the stand-in SDK serves no ads, so nothing here is kept.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            return this;
        }

        public Builder setMediationConfig(MediationConfig config) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
