/*
 * Starts an endless vertical sweep on the given view: each 1.5 s pass slides it between one view
 * height above and one below its place, then back.
 */
package com.app.core;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** The light that sweeps over a scan header while a scan runs. */
public class ScanAnimator {
    public static void start(Activity activity, View view) {
        // Y goes from -1 to 1 of the view's own height, while X stays at 0.
        TranslateAnimation sweep = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 1);
        sweep.setDuration(1500);
        sweep.setRepeatCount(Animation.INFINITE);
        sweep.setRepeatMode(Animation.REVERSE);
        view.startAnimation(sweep);
    }
}
