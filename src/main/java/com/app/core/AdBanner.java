package com.app.core;

import android.app.Activity;

/**
 * A banner along the bottom of a screen ({@link AdLoader#loadBanner(Activity, String)}).
 */
public class AdBanner extends FeedAdLoader {
    public AdBanner(Activity activity, String slotId) {
        super(activity, slotId);
    }
}
