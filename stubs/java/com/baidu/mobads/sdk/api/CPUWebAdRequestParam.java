// Stand-in for the Baidu content (CPU) SDK, which no registry serves: the feed request parameters,
// kept as given (the stand-in feed shows them in its placeholder).
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class CPUWebAdRequestParam {
    final CpuLpFontSize fontSize;
    final boolean darkMode;
    final String customUserId;
    final String subChannelId;
    final Map<String, String> extras;

    CPUWebAdRequestParam(Builder b) {
        fontSize = b.fontSize;
        darkMode = b.darkMode;
        customUserId = b.customUserId;
        subChannelId = b.subChannelId;
        extras = new HashMap<>(b.extras);
    }

    public static class Builder {
        private CpuLpFontSize fontSize = CpuLpFontSize.REGULAR;
        private boolean darkMode;
        private String customUserId;
        private String subChannelId;
        private final Map<String, String> extras = new HashMap<>();

        public Builder setLpFontSize(CpuLpFontSize size) {
            fontSize = size;
            return this;
        }

        public Builder setLpDarkMode(boolean dark) {
            darkMode = dark;
            return this;
        }

        public Builder setCustomUserId(String id) {
            customUserId = id;
            return this;
        }

        public Builder setSubChannelId(String id) {
            subChannelId = id;
            return this;
        }

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public CPUWebAdRequestParam build() {
            return new CPUWebAdRequestParam(this);
        }
    }
}
