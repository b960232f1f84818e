// Stand-in for the Pangle/CSJ ad SDK entry point (GroMore mediation), which no registry serves: it starts at once, and every ad request it makes answers "no fill".
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;

import java.util.List;

public final class TTAdSdk {
    private static boolean started;

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    /** Makes the ad natives; each one's requests end in its listener's error callback. */
    public static final class AdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }

    /** Mediation settings and preloading: there is no ad source behind it, so it keeps nothing. */
    public static final class MediationManager {
        public void preload(Activity activity, List<IMediationPreloadRequestInfo> requests, int parallel, int interval) {
        }

        public void setUserInfoForSegment(MediationConfigUserInfoForSegment segment) {
        }

        public void updatePrivacyConfig(TTCustomController controller) {
        }
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(Callback callback) {
        started = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return started;
    }

    public static AdManager getAdManager() {
        return new AdManager();
    }

    public static MediationManager getMediationManager() {
        return new MediationManager();
    }
}
