package com.app.core;

import android.webkit.WebView;

/**
 * Follows the pages of a WebViewContainer: tells its listener when the page in view has loaded,
 * and takes back within the page history (isTracking: true when it went back a page).
 */
public class PageTracker {
    private PageLoadListener listener;
    private boolean loading;

    public void setPageLoadListener(PageLoadListener listener) {
        this.listener = listener;
    }

    public void onPageStarted() {
        loading = true;
    }

    /** Told once a load ends, however many finish reports it makes. */
    public void onPageFinished(String url) {
        if (loading && listener != null) {
            listener.onWebViewReady();
        }
        loading = false;
    }

    public boolean isTracking(WebView webView) {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
