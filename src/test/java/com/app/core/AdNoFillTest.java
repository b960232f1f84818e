package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ad requests through the app's own loaders end in their no-fill paths: nothing shows, the caller moves on. */
@RunWith(RobolectricTestRunner.class)
public class AdNoFillTest {
    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void startSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.init(activity.getApplicationContext(), "app-id", "app", "test", null, false);
    }

    @Test
    public void splashLoadEndsInTheListenersErrorSoTheSplashMovesOn() {
        new SplashAd(activity, AdSlotIds.splashSlotId).load(new SplashAdListener() {
            public void showAdInContainer() { fail("no ad to show"); }
            public void onAdError(int code, String msg) { heard.add("error"); }
            public void onAdDismiss() { heard.add("dismiss"); }
            public void onAdSkip() { heard.add("skip"); }
            public void onSplashAdShow(CSJSplashAd ad) { heard.add("show"); }
            public void onSplashAdClick(CSJSplashAd ad) { heard.add("click"); }
            public void onSplashAdClose(CSJSplashAd ad, int closeType) { heard.add("close"); }
        }, 1);
        FrameLayout container = new FrameLayout(activity);
        AdLoader.load(activity, container, AdSlot2.exitApp, -1, -1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("error"), heard);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void eachRewardEntryReportsTheErrorUnderItsCallersName() {
        AdLoader.load(activity, AdSlot2.unlockSlot, new AdCloseCallback() {
            public void onFail(int code, String msg) { heard.add("onFail"); }
        });
        AdLoader.showRewardVideo(activity, AdSlot2.REWARD_VIDEO, new AdCloseCallback() {
            public void onAdError(int code, String msg) { heard.add("onAdError"); }
        });
        AdLoader.showRewardAd(activity, AdSlotConfig.REWARD_SLOT_ID, new AdCloseCallback() {
            public void onError(int code, String msg) { heard.add("onError"); }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("onFail", "onAdError", "onError"), heard);
    }
}
