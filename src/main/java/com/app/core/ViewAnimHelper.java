package com.app.core;

import android.app.Activity;
import android.view.View;

/** Ends the scan light that ScanAnimator started on a view. */
public class ViewAnimHelper {
    public static void stopAnimation(Activity activity, View view) {
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }
}
