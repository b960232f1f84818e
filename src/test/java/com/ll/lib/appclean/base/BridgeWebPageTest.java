/*
 * Robolectric tests of BridgeWebViewActivity loading a page from the Intent's URL and title. They
 * drive the page by calling the shadowed WebView's client and download listener directly. They
 * cover the progress line, the error view and its retry, back navigation through the WebView
 * history, and an APK download. Each retry is checked through the shadow's last loaded URL.
 */
package com.ll.lib.appclean.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ll.lib.appclean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

/** A web page in BridgeWebViewActivity: its load, its failure, back and downloads. */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebPageTest {
    /**
     * The host is under .test, a reserved domain, and no request reaches it because the WebView is
     * shadowed.
     */
    private static final String URL = "https://example.test/topic";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pageLoadsUnderItsTitleAndBackWalksItsHistoryFirst() {
        Intent intent = new Intent(app, BridgeWebViewActivity.class)
                .putExtra(BridgeWebViewActivity.KEY_URL, URL).putExtra(BridgeWebViewActivity.KEY_TITLE, "专题");
        BridgeWebViewActivity page = Robolectric.buildActivity(BridgeWebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(URL, web.getLastLoadedUrl());
        TextView title = (TextView) ((ViewGroup) page.findViewById(R.id.title_bar_layout)).getChildAt(0);
        // The title view shows the KEY_TITLE text at its end.
        assertTrue(title.getText().toString().endsWith("专题"));

        // the page loads under its progress line; a failed load offers a retry, which loads it again
        WebViewClient client = web.getWebViewClient();
        client.onPageStarted(page.webView, URL, null);
        // The progress line appears only after a short delay on the main looper, hence the 20 ms
        // idle.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, page.webLayout.progressBar.getVisibility());
        client.onReceivedError(page.webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", URL);
        // Loading another URL first means the retry is only counted if it really loads the page
        // again.
        page.webView.loadUrl("about:blank");
        page.webLayout.errorView.findViewById(R.id.btn_retry).performClick();
        assertEquals(URL, web.getLastLoadedUrl());
        client.onPageFinished(page.webView, URL);
        // A finished load removes the error view and leaves the field null.
        assertNull(page.webLayout.errorView);

        // back goes to the page before, then leaves
        web.pushEntryToHistory("https://example.test/");
        web.pushEntryToHistory(URL);
        // With two history entries, the first back goes back a page and keeps the activity open.
        // The second back finishes it.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void retryLoadsThePageThatFailedLast() {
        Intent intent = new Intent(app, BridgeWebViewActivity.class).putExtra(BridgeWebViewActivity.KEY_URL, URL);
        BridgeWebViewActivity page = Robolectric.buildActivity(BridgeWebViewActivity.class, intent).setup().get();
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onReceivedError(page.webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", URL);
        // Two failures in a row: the retry goes to the URL from the second one.
        client.onReceivedError(page.webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", "https://example.test/");
        page.webLayout.errorView.findViewById(R.id.btn_retry).performClick();
        assertEquals("https://example.test/", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void hiddenProgressAndADownloadThatClosesThePage() {
        Intent intent = new Intent(app, BridgeWebViewActivity.class)
                .putExtra(BridgeWebViewActivity.KEY_URL, URL).putExtra(BridgeWebViewActivity.KEY_HIDE_PROGRESS, true);
        BridgeWebViewActivity page = Robolectric.buildActivity(BridgeWebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        web.getWebViewClient().onPageStarted(page.webView, URL, null);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // With KEY_HIDE_PROGRESS set, the line stays GONE even after a page starts loading.
        assertEquals(View.GONE, page.webLayout.progressBar.getVisibility());

        // An APK download closes the page at once.
        web.getDownloadListener().onDownloadStart(URL + ".apk", "agent", "", "application/vnd.android.package-archive", 1);
        assertTrue(page.isFinishing());
    }
}
