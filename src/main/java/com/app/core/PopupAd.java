package com.app.core;

import android.app.Activity;

/**
 * The popup ad of the security scan ({@link AdLoader#loadPopupAd}).
 */
public class PopupAd extends AdDialog {
    public PopupAd(Activity activity, String slotId) {
        super(activity, slotId);
    }
}
