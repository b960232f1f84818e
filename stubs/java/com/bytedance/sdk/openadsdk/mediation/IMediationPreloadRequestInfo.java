// Stand-in for the GroMore mediation preload request type (Pangle/CSJ SDK).
package com.bytedance.sdk.openadsdk.mediation;

public interface IMediationPreloadRequestInfo {
}
