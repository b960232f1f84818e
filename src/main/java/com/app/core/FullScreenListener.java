package com.app.core;

import android.view.View;
import android.webkit.WebChromeClient;

/** A page's video going full screen and back. */
public interface FullScreenListener {
    void onShowFullScreen(View view, WebChromeClient.CustomViewCallback callback);

    void onHideFullScreen();
}
