/*
 * Shows a web page inside a WebViewContainer and turns its load and close events into overridable
 * hooks. onCreate sets the layout from getLayoutId and calls init. init finds the views, reads the
 * url, title and hide-progress extras, calls initViews and installs the download and page-load
 * listeners before loading the url. Page start, finish and failure reach onPageStarted,
 * onPageFinished and onPageError, while close requests, closePage and any download start finish
 * the activity. onResume and onDestroy forward to the container's resume and destroy calls.
 */
package com.ll.lib.appclean.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.view.TitleBar;
import com.app.core.WebViewContainer;
import com.app.core.WebViewHost;
import com.app.core.PageLoadListener;

import java.util.Map;

/**
 * Hosts a web page in a WebViewContainer (the page layout). The layout from getLayoutId must contain web_layout and
 * title_bar_layout.
 */
public class BridgeWebViewActivity extends ImmersiveActivity implements WebViewHost {
    public WebViewContainer webLayout;
    public WebView webView;
    private TitleBar titlebar;
    public static final String KEY_TITLE = "keytitle";

    public static final String KEY_HIDE_PROGRESS = "key_hide_progress";
    public static final String KEY_URL = "url";
    private static final String CLASS_NAME = BridgeWebViewActivity.class.getName();

    public void init() {
        webLayout = findViewById(R.id.web_layout);
        webView = webLayout.getWebView();
        titlebar = findViewById(R.id.title_bar_layout);
        // Without a WebView the activity closes at once and skips the listeners, the load and the
        // title.
        if (webView == null) {
            finish();
            return;
        }

        // These defaults cover a null intent. A missing url extra comes back null, which
        // TextUtils.isEmpty treats like empty, so no page loads.
        String url = "";
        String title = "";
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra(KEY_HIDE_PROGRESS, false)) {
                webLayout.hideProgressBar();
            }
            url = getIntent().getStringExtra(KEY_URL);
            title = getIntent().getStringExtra(KEY_TITLE);
        }
        // initViews runs before any listener is set or any url is loaded, so subclass views exist
        // before the first page callback.
        initViews();
        setupDownloadListener();

        webLayout.setOnPageLoadListener(new PageLoadListener() {
            @Override
            public void onLoadStarted() {
                onPageStarted();
            }

            @Override
            public boolean handleIntent(Intent i) {
                // Returns false for every intent passed in.
                return false;
            }

            @Override
            public void onUrlOpened(String url) {
            }

            @Override
            public void onLoadFinished(String url) {
                onPageFinished();
            }

            @Override
            public void onHrefClicked(WebView view, String href) {
            }

            @Override
            public void onUrlLoaded(String url) {
            }

            @Override
            public void onWebViewReady() {
            }

            @Override
            public Map<String, String> getExtraHeaders(String url) {
                return null;
            }

            @Override
            public void onCloseRequested() {
                finish();
            }

            @Override
            public void onLoadFailed(String description) {
                onPageError();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }
        });

        // The url is loaded only after the listener is installed, so onLoadStarted for the first
        // page reaches onPageStarted.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        titlebar.setTitle(title);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init, because init looks up its views by id.
        setContentView(getLayoutId());
        init();
    }

    public int getLayoutId() {
        return R.layout.activity_bridge_activity;
    }

    @Override
    public void onDestroy() {
        // The container's WebView is destroyed before super.onDestroy runs.
        webLayout.destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        webLayout.resumeWebView();
    }

    public void handleBack() {
        // While the container reports isTrackingPage, back does nothing here and the activity
        // stays open; otherwise it finishes.
        if (webLayout != null && webLayout.isTrackingPage()) {
        } else {
            finish();
        }
    }

    public void setupDownloadListener() {
        // Any download request closes the activity; nothing here starts the download.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                finish();
            }
        });
    }

    @Override
    public void onPageChanged(String weburl, String weburlTitle) {

    }

    @Override
    public void onPageReplaced(String oldweburl, String oldWebTitle, String weburlTitle) {

    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onUrlReceived(String url) {

    }

    public void onPageStarted() {
    }

    public void onPageFinished() {
    }

    public void initViews() {

    }

    public void onPageError() {

    }
}
