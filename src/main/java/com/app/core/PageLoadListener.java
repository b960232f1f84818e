package com.app.core;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/** The load of the page in a WebViewContainer, told to its screen. */
public interface PageLoadListener {
    void onLoadStarted();

    /** A link to another app: true lets the container open it. */
    boolean handleIntent(Intent intent);

    /** The other app was opened for this link. */
    void onUrlOpened(String url);

    void onLoadFinished(String url);

    void onHrefClicked(WebView view, String href);

    void onUrlLoaded(String url);

    /** The page in view has loaded (PageTracker). */
    void onWebViewReady();

    /** Headers an http link is loaded with; null or none loads it as it is. */
    Map<String, String> getExtraHeaders(String url);

    void onCloseRequested();

    void onLoadFailed(String description);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    default void onReceivedTitle(WebView view, String title) {
    }

    /** A link to another app that no installed app opens. */
    default void onIntentUnresolved(String url) {
    }
}
