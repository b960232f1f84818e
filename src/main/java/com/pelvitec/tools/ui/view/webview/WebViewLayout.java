/*
 * Wraps a WebView in a frame with a 2 dp gradient progress bar drawn over it, plus an inflated
 * error view that is inserted between them when a load fails. WebViewClient page events drive a
 * simulated progress animation. beginPageLoad resets the counters and starts a main-thread Handler
 * loop that calls setViewProgress every 20 ms. setViewProgress eases currentProgress toward
 * targetProgress, which is the WebView's own progress scaled to 0–1000, and ends the loop with a
 * complete message once both are near 990. Non-http links are handed to other apps as intents, and
 * the listeners receive page, error, title and header callbacks; after destroyWebView the tick
 * loop stops at its next message.
 */
package com.pelvitec.tools.ui.view.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.r8.DensityUtils;
import com.r8.HorizontalProgressBar;
import com.r8.PageLoadListener;
import com.r8.WebViewSettingsHelper;
import com.pelvitec.tools.R;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

public class WebViewLayout extends FrameLayout {

    private static final String TAG = "WebLayout";
    /**
     * Progress is kept in thousandths, and startProgress multiplies the WebView's 0–100 progress
     * by 10 to reach this range.
     */
    private static final int MAX_PROGRESS = 1000;
    private HorizontalProgressBar progressBar;
    private WebView webView;
    private DataLoadListener dataLoadListener;
    private Context context;
    /**
     * Created by the field initializer, before the constructor body calls init. Every progress
     * tick and every completion passes through this handler on the main thread.
     */
    private final ProgressHandler progressHandler = new ProgressHandler(this);
    /**
     * Value drawn on the bar; setViewProgress clamps it at MAX_PROGRESS and resets it to 0 when a
     * load completes.
     */
    private int currentProgress;
    /**
     * WebView progress times 10, refreshed by startProgress after each tick, or MAX_PROGRESS right
     * after completeProgress.
     */
    private int targetProgress;
    /**
     * Amount added per tick; beginPageLoad resets it to 5 and each tick's growth keeps it at 5 or
     * more.
     */
    private int progressStep;
    public View errorView;
    /**
     * Lets setWebViewProgress call setVisibility only when the bar switches between shown and
     * hidden.
     */
    private boolean progressVisible;
    private GradientDrawable gradientDrawable;
    private String downloadUrl = null;
    private PageLoadListener pageLoadListener;
    /**
     * When set, this listener alone decides every URL override, and the scheme and header handling
     * is skipped.
     */
    private UrlOverrideListener webChromeListener;
    /**
     * Growth factor for progressStep: 0.8 while a WebView is being tracked, 0.9 when startProgress
     * gets null.
     */
    private float progressIncrement = 0.9f;

    public WebViewLayout(Context context) {
        this(context, null);
    }

    /**
     * One animation tick, called from ProgressHandler every 20 ms. It grows the step, advances or
     * slows near the end, refreshes the target and may finish the load.
     */
    private void setViewProgress(WebView view) {
        if (view == null) return;

        // The step grows when the target is far ahead and shrinks when current has passed it. With
        // step 5, current 0, target 1000: 5 × (0.8 + 1.0) gives 9. The next tick, with current 9,
        // gives 9 × 1.791 = 16.
        float smoothRatio = (float) (targetProgress - currentProgress) / MAX_PROGRESS;
        progressStep = Math.max((int) (progressStep * (progressIncrement + smoothRatio)), 5);

        // A full step is taken unless it would reach 990 while the page's target is still lower
        // and below MAX_PROGRESS.
        if (currentProgress + progressStep < MAX_PROGRESS - 10 || currentProgress + progressStep <= targetProgress || targetProgress >= MAX_PROGRESS) {
            currentProgress += progressStep;
        } else {
            // Close to the end while the page is not done yet: slow down instead of finishing
            int halfProgress = currentProgress + progressStep / 2;
            // With current 970 and step 30, half gives 985, so current becomes 985 and step
            // becomes 24. With current 985 and step 20, half would be 995, so the bar holds still
            // until the target rises.
            if (halfProgress < MAX_PROGRESS - 10) {
                currentProgress = halfProgress;
                progressStep = (int) (progressStep * 0.8);
            }
        }

        if (currentProgress > MAX_PROGRESS) {
            currentProgress = MAX_PROGRESS;
        }

        // Re-reads the WebView's progress after stepping, so the completion check below sees the
        // current target.
        startProgress(view);

        // Ends the load once current is at 990 or more and the target is zero, 990 or more, or
        // twice MAX_PROGRESS.
        if ((targetProgress == 2 * MAX_PROGRESS || targetProgress >= MAX_PROGRESS - 10 || targetProgress == 0) && currentProgress >= MAX_PROGRESS - 10) {
            // This message is queued without delay, so it is handled before the 20 ms tick that
            // handleMessage posts next. Its handler removes that tick and stops the loop.
            progressHandler.sendCompleteMessage();
            currentProgress = 0;
            targetProgress = 0;
            progressBar.setVisibility(INVISIBLE);
        }
    }


    /**
     * Called from the three-argument constructor, which both other constructors reach. Views must
     * exist before initWebClients, because the clients use webView.
     */
    private void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null!");
        }
        this.context = context;
        setupViews(context);
        initWebClients();
    }

    /**
     * The lambda captures the URL, so each error view click reloads the URL that failed.
     */
    private OnClickListener createRetryListener(final String url) {
        return v -> onRetryClicked(url, v);
    }

    private void setupViews(Context context) {
        if (context == null) return;

        // Added first, so it is child 0 and lies below the progress bar added later.
        webView = new WebView(context);
        addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = new HorizontalProgressBar(context);
        progressBar.setMax(MAX_PROGRESS);
        progressBar.setProgressTextVisibility(1);

        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(HorizontalProgressBar.START_COLOR), Color.parseColor(HorizontalProgressBar.END_COLOR)});

        progressBar.setGradientDrawable(gradientDrawable);
        progressBar.setUnreachedBarColor(Color.TRANSPARENT);

        // The bar is 2 dp tall and full width, placed at the top by the frame's default gravity.
        ViewGroup.LayoutParams progressParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this.context, 2.0F));
        addView(progressBar, progressParams);
    }

    private void initWebClients() {
        WebViewSettingsHelper.configure(webView, context);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Setting the target to MAX_PROGRESS lets the running ticks take full steps
                // through the slow zone and then complete.
                completeProgress();
                super.onPageFinished(view, url);
                downloadUrl = null;

                // setOnClickListener makes the error view clickable, so the failed page's own
                // finish leaves it in place. After a retry, onRetryClicked clears the flag, and
                // the next finished page removes the view.
                if (errorView != null && !errorView.isClickable()) {
                    removeErrorView();
                }
                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                beginPageLoad(view);
                if (pageLoadListener != null) {
                    pageLoadListener.onPageStarted(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // -1 is WebViewClient.ERROR_UNKNOWN. This error only clears downloadUrl; no error
                // view is shown and no listener is told.
                if (errorCode == -1) {
                    downloadUrl = null;
                    return;
                } else {
                    showErrorView(failingUrl, context);
                    if (pageLoadListener != null) {
                        pageLoadListener.onReceivedError();
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Do not load pages with an invalid certificate
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On API 21 and above the request form is forwarded to the String overload, so
                // both paths share one set of rules. A missing URL lets the WebView load normally.
                if (request != null && request.getUrl() != null) {
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (webChromeListener != null) {
                    return webChromeListener.shouldOverrideUrlLoading(view, url);
                }
                if (!isHttpUrl(url)) {
                    // Non-http schemes are handed to other apps when one can handle them
                    try {
                        // intent: URIs become their described Intent. Clearing the component and
                        // selector, and requiring BROWSABLE, limits the match to activities whose
                        // filters accept browsable intents.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (canResolveIntent(context, intent)) {
                            view.getContext().startActivity(intent);
                        } else {
                            if (pageLoadListener != null) {
                                pageLoadListener.onIntentUnresolved(url);
                            }
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Returned for every non-http URL, even on failure, so the WebView never tries
                    // to load a scheme it cannot show.
                    return true;
                }
                if (pageLoadListener != null) {
                    // For http(s) URLs with extra headers, the WebView reloads the URL itself with
                    // those headers and returns true. Otherwise false lets the WebView carry out
                    // the original navigation.
                    Map<String, String> extraHeads = pageLoadListener.getExtraHeaders(url);
                    if (extraHeads != null && !extraHeads.isEmpty()) {
                        view.loadUrl(url, extraHeads);
                        return true;
                    }
                }
                return false;
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A new WebView, not added to this layout, is returned to the page through the
                // transport message. Without an Activity context the default handling applies.
                if (view.getContext() instanceof Activity) {
                    WebView newWebView = new WebView(view.getContext());
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                Context ctx = getContext();
                // Without a live Activity no dialog can be shown, so location access is denied
                // right away.
                if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
                    callback.invoke(origin, false, false);
                    return;
                }
                // Every outcome, including OK, Cancel and dismissing the dialog, answers the
                // callback with retain false, so the choice is not remembered.
                new AlertDialog.Builder(ctx)
                        .setMessage(origin + " wants to use your location.")
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                        .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                        .show();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedTitle(view, title);
                }
            }
        });
    }

    private void onRetryClicked(String url, View v) {
        // The retry listener is notified whenever the URL is non-empty. The page is reloaded and
        // the view marked non-clickable only when URLUtil accepts the URL.
        if (webView != null && !TextUtils.isEmpty(url)) {
            if (URLUtil.isValidUrl(url)) {
                webView.loadUrl(url);
                errorView.setClickable(false);
            }
            if (dataLoadListener != null) dataLoadListener.onRetry("reload");
        }
    }

    /**
     * Holds the layout weakly, so pending messages do not keep it alive. It runs on the main
     * looper, so the progress fields are only touched on the UI thread.
     */
    public static class ProgressHandler extends Handler {
        private long delayMillis = 20L;
        private WeakReference<WebViewLayout> layoutRef;

        public ProgressHandler(WebViewLayout layout) {
            super(Looper.getMainLooper());
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewLayout webViewLayout = layoutRef.get();
            // Stops the loop once the layout is collected or its WebView has been destroyed.
            if (webViewLayout == null || webViewLayout.isWebViewReleased()) return;

            switch (msg.what) {
                case 1:
                    WebView view = (WebView) msg.obj;
                    webViewLayout.setViewProgress(view);
                    Message progressMsg = Message.obtain();
                    progressMsg.what = 1;
                    progressMsg.obj = view;
                    // Dropping queued ticks before reposting keeps at most one tick pending, even
                    // if sendProgressUpdate runs again on a new page start.
                    removeMessages(1);
                    sendMessageDelayed(progressMsg, delayMillis);
                    break;

                case 2:
                    // Cancels the pending tick, then completeProgress pushes the already reset
                    // currentProgress, usually 0, which hides the bar.
                    removeMessages(1);
                    webViewLayout.completeProgress();
                    break;

                default:
                    break;
            }
        }


        public void sendProgressUpdate(WebView view) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = view;
            sendMessage(msg);
        }


        public void sendCompleteMessage() {
            Message msg = Message.obtain();
            msg.what = 2;
            sendMessage(msg);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public interface DataLoadListener {
        void onRetry(String params);

        void onLoadError(Throwable throwable);
    }

    public interface UrlOverrideListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    public void setDataLoadListener(DataLoadListener listener) {
        dataLoadListener = listener;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setOnPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    public void setWebChromeClientListener(UrlOverrideListener listener) {
        this.webChromeListener = listener;
    }

    /**
     * Values strictly between 0 and MAX_PROGRESS show the bar. MAX_PROGRESS or more fills it,
     * posts a complete message and hides it, and 0 or less empties and hides it.
     */
    public void setWebViewProgress(int progress) {
        if (progressBar == null) return;
        if (progress > 0 && progress < MAX_PROGRESS) {
            if (!progressVisible) {
                progressVisible = true;
                progressBar.setVisibility(VISIBLE);
            }
            progressBar.setProgress(progress);
        } else {
            if (progress > 0) {
                if (progress >= MAX_PROGRESS) {
                    progressBar.setProgress(MAX_PROGRESS);
                    progressHandler.sendCompleteMessage();
                }
            } else {
                progressBar.setProgress(0);
            }
            progressBar.setVisibility(INVISIBLE);
            progressVisible = false;
        }
    }

    public boolean isWebViewReleased() {
        return webView == null;
    }

    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    /**
     * Only raises the target and redraws the current value; the running ticks carry the bar the
     * rest of the way.
     */
    public void completeProgress() {
        targetProgress = MAX_PROGRESS;
        setWebViewProgress(currentProgress);
    }

    /**
     * Case-sensitive prefix check; null and every other scheme count as non-http.
     */
    public boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http:") || url.startsWith("https:"));
    }

    /**
     * An empty color falls back to the bar's default. A non-empty string that Color.parseColor
     * rejects throws IllegalArgumentException.
     */
    public void setGradientColors(String startColor, String endColor) {
        if (TextUtils.isEmpty(startColor)) {
            startColor = HorizontalProgressBar.START_COLOR;
        }
        if (TextUtils.isEmpty(endColor)) {
            endColor = HorizontalProgressBar.END_COLOR;
        }
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT
                , new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
        progressBar.setGradientDrawable(gradientDrawable);
    }

    public void removeErrorView() {
        if (errorView != null) {
            removeView(errorView);
            errorView = null;
        }
    }

    /**
     * True when at least one activity matches. A null argument or any exception from the package
     * manager yields false.
     */
    public boolean canResolveIntent(Context context, Intent intent) {
        if(context == null || intent == null) {
            return false;
        }
        try {
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            return !list.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public void startProgress(WebView view) {
        if (view != null) {
            // WebView progress 0–100 becomes 0–1000, for example 37 becomes 370.
            targetProgress = view.getProgress() * 10;
            progressIncrement = 0.8f;
            setWebViewProgress(currentProgress);
        } else {
            progressIncrement = 0.9f;
        }
    }

    /**
     * Detaches the view before destroying it. Nulling the field makes isWebViewReleased true,
     * which ends the handler loop. If destroy throws, the field is left set.
     */
    public void destroyWebView() {
        if (webView != null) {
            try {
                removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public WebViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void showErrorView(final String failingUrl, Context context) {
        if (context == null) return;
        if (errorView == null) {
            // Inflated without a parent, so the layout params come from addView below.
            errorView = LayoutInflater.from(context).inflate(R.layout.activity_webview_error, null, Boolean.FALSE);
            // Inserted below the last child, the progress bar, so the bar stays drawn on top.
            addView(errorView, getChildCount() - 1);
        } else {
            errorView.setClickable(true);
        }
        // The retry listener is set on every failure so it retries the latest failing URL.
        errorView.setOnClickListener(createRetryListener(failingUrl));
        // An empty failing URL leaves the view attached but hidden, since there is nothing to
        // retry.
        if (TextUtils.isEmpty(failingUrl)) {
            errorView.setVisibility(GONE);
        } else {
            errorView.setVisibility(VISIBLE);
        }
    }

    /**
     * Called from onPageStarted. It zeroes the counters before the first tick, so each page
     * animates from an empty bar.
     */
    public void beginPageLoad(WebView view) {
        if (progressBar != null && progressBar.getVisibility() != VISIBLE) {
            progressBar.setVisibility(VISIBLE);
        }
        currentProgress = 0;
        targetProgress = 0;
        progressStep = 5;
        if (view != null) {
            // The tick is posted before startProgress sets the target, but it runs later on the
            // main thread, after the target is in place.
            progressHandler.sendProgressUpdate(view);
            startProgress(view);
        }
    }
}
