/*
 * Shows a web page whose address arrives as the "url" intent extra, inside a layout that wraps the
 * WebView. onCreate sets the content view, wires the views through initViews, then loads the
 * address or closes the screen if none was given. The page title replaces the header text, and the
 * back key steps back through page history before leaving the screen.
 */
package com.pelvitec.tools.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.r8.PageLoadListener
import com.r8.BaseActivity
import com.pelvitec.tools.R
import com.pelvitec.tools.ui.view.webview.WebViewLayout

/**
 * webview
 */
class WebViewActivity : BaseActivity() {

    private var webView: WebView? = null
    private var webLayout: WebViewLayout? = null

    private var url: String? = null

    private var titleView: TextView? = null

    /**
     * Looks views up by id, so it must run after setContentView; webView comes from the wrapping
     * layout and stays null if that layout is absent.
     */
    private fun initViews() {
        webLayout = findViewById(R.id.web_layout)
        webView = webLayout?.webView
        titleView = findViewById(R.id.tv_title)
        findViewById<ImageView?>(R.id.back)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }

            })
        }
        // Only the title callback does any work; the other overrides leave loading, errors and
        // headers to the layout's defaults.
        webLayout?.setOnPageLoadListener(object : PageLoadListener {
            override fun onPageStarted(url: String?) {
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
            }

            override fun getExtraHeaders(url: String?): Map<String, String>? {
                return null
            }

            override fun onPageCommitVisible(url: String?) {

            }

            override fun onPageFinished() {
            }

            // Null or empty titles are skipped, so the header keeps whatever text it already had.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (!TextUtils.isEmpty(title)) {
                    titleView?.text = title
                }
            }

            override fun onUrlChanged(url: String?) {
            }

        })

    }

    /**
     * Back first goes to the previous page in the WebView's history and only closes the screen
     * once there is no earlier page.
     */
    override fun onBackPressed() {
        if (webView != null && webView!!.canGoBack()) {
            webView?.goBack()
        }else{
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        initViews()
        url = intent.getStringExtra("url")
        // TextUtils.isEmpty is true for both null and "", so a missing or blank extra closes the
        // screen without loading anything.
        if (!TextUtils.isEmpty(url)) {
            webView?.loadUrl(url)
        } else {
            finish()
        }
    }
}
