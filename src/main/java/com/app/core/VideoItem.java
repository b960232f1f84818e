package com.app.core;

import android.net.Uri;

/** A short-video cache row; uri is its thumbnail, when there is one. */
public class VideoItem extends SwitchConfig {
    public Uri uri;
}
