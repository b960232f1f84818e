/*
 * Turns on JavaScript and DOM storage, and makes pages lay out at their viewport width, zoomed out
 * to fit the view.
 */
package com.app.core;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings the in-app web pages share.
 */
public class WebViewUtils {
    public static void setupWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
