package com.app.core;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/**
 * Page load events of the web page container (WebViewLayout).
 */
public interface OnPageLoadListener {
    void onPageStarted(String url);

    void onPageRefresh(String url);

    void onPageFinished(String url);

    void onLoadStarted();

    Map<String, String> getExtraHeaders(String url);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    void onReceivedTitle(WebView view, String title);

    /** A non-http link that no installed app can open. */
    default void onIntentUnresolved(String url) {
    }
}
