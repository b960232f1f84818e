// Stand-in for a Pangle/CSJ feed (express) ad; the stand-in loader never returns one, so it is only the type the app's code handles.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

public interface TTFeedAd {
    /** The ad's revenue figures, as the app reads them after a show. */
    interface EcpmInfo {
        String getEcpm();
    }

    interface MediationManager {
        EcpmInfo getShowEcpm();
    }

    View getAdView();

    void render();

    void destroy();

    void setExpressRenderListener(MediationExpressRenderListener listener);

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    MediationManager getMediationManager();
}
