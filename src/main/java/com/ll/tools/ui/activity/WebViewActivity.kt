/*
 * Loads the URL from the "url" extra into the WebView held by a WebViewContainer and shows page
 * titles in the title bar. initViews must run before the URL is read, because it fetches the
 * WebView that onCreate loads into. An empty or missing extra finishes the activity instead. Of
 * the page-load callbacks, only received titles and intent handling do anything here. Back presses
 * walk the WebView history before leaving the screen.
 */
package com.ll.tools.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.ll.tools.R
import com.app.core.PageLoadListener
import com.app.core.WebViewContainer
import com.zt.base.ui.base.BaseActivity

class WebViewActivity : BaseActivity() {
    private var webViewLayout: WebViewContainer? = null
    private var webView: WebView? = null
    private var titleView: TextView? = null
    private var url: String? = null

    private fun initViews() {
        webViewLayout = findViewById(R.id.web_layout)
        webView = webViewLayout?.getWebView()
        titleView = findViewById(R.id.tv_title)
        // The back icon finishes the activity at once, unlike the system back key, which first
        // steps back through the page history.
        findViewById<ImageView>(R.id.back)?.setOnClickListener{ finish() }
        webViewLayout?.setOnPageLoadListener(object : PageLoadListener {
            override fun onUrlLoaded(url: String?) {
            }

            override fun onUrlOpened(url: String?) {
            }

            override fun onLoadFinished(url: String?) {
            }

            // A link to another app opens in it when one is installed.
            override fun handleIntent(intent: Intent?): Boolean = true

            override fun onHrefClicked(view: WebView?, href: String?) {
            }

            override fun onWebViewReady() {
            }

            override fun onCloseRequested() {
            }

            override fun onLoadFailed(description: String?) {
            }

            override fun onLoadStarted() {
            }

            override fun getExtraHeaders(url: String?): Map<String, String>? {
                return null
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // Null or empty titles are skipped, so the bar keeps its previous text.
                if (!TextUtils.isEmpty(title)) {
                    titleView?.setText(title)
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        initViews()
        url = intent.getStringExtra("url")
        if (!TextUtils.isEmpty(url)) {
            // The elvis fallback only satisfies the non-null parameter, because the emptiness
            // check above has already ruled out null.
            webView?.loadUrl(url ?: "")
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        // Comparing canGoBack() with true treats a null WebView as having no history, so the
        // default back behaviour runs.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
