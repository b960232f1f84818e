/*
 * Hosts a WebView and a thin progress bar in one FrameLayout, and shows an inflated error view
 * with a retry action when a load fails. Construction creates the WebView, adds the progress bar
 * after it so the bar draws on top, installs the page and chrome clients, then creates a
 * PageTracker. A page start resets the progress state and starts ProgressHandler, which ticks on
 * the main looper every 20 ms, easing the displayed value toward ten times the WebView's own 0–100
 * progress until a finish message stops the ticks. Page events and non-web URL clicks go to an
 * optional PageLoadListener; pause, resume and destroy calls are exposed for the host's lifecycle.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;

import com.ll.lib.appclean.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 一个带进度条的webview容器,支持自定义加载失败的样式
 * 支持显示线性进度
*/

public class WebViewContainer extends FrameLayout {

    private static final String TAG = "WebLayout";
    public WebView webView;
    public ProgressBarView progressBar;
    /**
     * Holds this container only through a weak reference, so pending ticks do not keep a discarded
     * layout alive.
     */
    private ProgressHandler progressHandler = new ProgressHandler(this);
    /**
     * Scale of the progress bar, progress and targetProgress; the WebView's 0–100 progress is
     * multiplied by 10 to match.
     */
    private static final int MAX_PROGRESS = 1000;
    /**
     * 当前显示的进度
     */

    private int progress;

    /**
     * WebView 实际加载的目标进度
     */
    private int targetProgress;

    /**
     * 每次叠加的进度（线性）
     */
    private int progressIncrement;

    /**
     * 显示错误的时候的view
     */

    public View errorView;
    /**
     * 重试按钮
     */
    public View retryButton;
    /**
     * 是否启用进度的展示
     */
    private boolean progressEnabled = true;
    /**
     * 进度显示的因子
     */
    private float progressFactor = 0.9f;

    public PageLoadListener pageLoadListener;
    private FullScreenListener fullScreenListener;

    /**
     * When set, a retry re-sends this body with postUrl instead of a plain loadUrl.
     */
    private byte[] postData;

    private PageTracker pageTracker;

    /**
     * Lets setWebViewProgress make the bar visible once per load rather than on every update.
     */
    private boolean progressShown;

    public WebViewContainer(Context context) {
        super(context);
        init(context);
    }

    public WebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebViewContainer(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Runs on each handler tick. The step is scaled by how far the display lags the target plus
     * progressFactor, with a floor of 5: from progress 0, step 5, factor 0.8 and a WebView report
     * of 50 (target 500), the step becomes int(5 × 1.3) = 6, then int(6 × 1.294) = 7. A display
     * ahead of the target gives a multiplier below 1, so steps shrink toward 5.
     */
    private void setViewProgress(WebView view) {
        float ratio = (targetProgress - progress) * 1.0f / MAX_PROGRESS;
        progressIncrement = (int) Math.max(progressIncrement * (ratio + progressFactor), 5);
        // A full step is taken while it stays under 990, or does not pass the target, or the page
        // has reached 1000; this keeps the display just short of done until the WebView catches
        // up.
        if (progress + progressIncrement < 990
                || (progress + progressIncrement <= targetProgress || targetProgress >= 1000)) {
            progress += progressIncrement;
        } else {
            // Otherwise a half step is tried: progress 985 with step 8 and target 900 moves to
            // 989, and the step drops to int(6.4) = 6; if even the half step would reach 990, the
            // display holds.
            if (progress + progressIncrement / 2 < 990) {
                progress += progressIncrement / 2;
                progressIncrement *= 0.8;
            }
        }
        if (progress > 1000) {
            progress = 1000;
        }
        // Re-reads the WebView's progress into targetProgress for the next tick and pushes the
        // current value to the bar.
        estimateProgress(view);
        // Once the display reaches 990 and the target is done or zero, the finish message stops
        // the ticks, the counters reset for the next load and the bar is hidden.
        if ((targetProgress == 2000 || targetProgress >= 990 || targetProgress == 0) && progress >= 990) {
            progressHandler.sendFinish();
            progress = 0;
            targetProgress = 0;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void setupWebChromeClient() {
        if (webView == null) {
            return;
        }
        WebViewUtils.setupWebSettings(webView);
        setupWebViewClient();
        // Page events the WebView reports through the chrome client are turned into native
        // dialogs, full-screen callbacks and title notifications here.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Shows an allow/deny dialog for the requesting origin; allow, deny and cancel
                // each answer the callback with retain false, so the choice is not remembered.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(origin + " 请求获取您的位置信息");
                builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.invoke(origin, true, false);
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.invoke(origin, false, false);
                        dialogInterface.dismiss();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        callback.invoke(origin, false, false);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Full-screen video views are handed to the listener, if one is set, to show and
                // hide.
                if (fullScreenListener != null) {
                    fullScreenListener.onShowFullScreen(view, callback);
                }
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                if (fullScreenListener != null) {
                    fullScreenListener.onHideFullScreen();
                }
                super.onHideCustomView();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Only with an Activity context is a new window accepted: a fresh WebView is
                // passed back through the transport message and true is returned; it is not added
                // to this layout.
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
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setTitle("alert");
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // The result is confirmed at once, so the page's script continues without waiting
                // for the dialog to close.
                result.confirm();
                return true;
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

    private View.OnClickListener createRetryListener(final String url) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an active network the retry only shows a toast and leaves the error view
                // in place.
                if (!NetworkUtils2.INSTANCE.isActiveNetworkAvailable()) {
                    Toast.makeText(AppContext.getContext(), "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (webView != null &&
                        !TextUtils.isEmpty(url)) {
                    if (postData != null) {
                        webView.postUrl(url, postData);
                    } else {
                        webView.loadUrl(url);
                    }
                    // Marking both views unclickable tells onPageFinished that a retry was
                    // started, so the error view is removed once the page finishes.
                    errorView.setClickable(false);
                    retryButton.setClickable(false);
                }
            }
        };
    }

    private void init(Context context) {
        // The progress bar must be added after the WebView so it draws above it, and the clients
        // need the WebView to exist already.
        createWebView(context);
        initProgressBar(context);
        setupWebChromeClient();
        initPageTracker();
    }

    private void initPageTracker() {
        pageTracker = new PageTracker();
        // pageLoadListener is still null while the constructor runs, so setOnPageLoadListener is
        // what normally hands a listener to the tracker.
        if (pageLoadListener != null) {
            pageTracker.setPageLoadListener(pageLoadListener);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void setFullScreenListener(FullScreenListener listener) {
        fullScreenListener = listener;
    }

    public void setOnPageLoadListener(final PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
        pageTracker.setPageLoadListener(pageLoadListener);
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    public void setWebViewProgress(int progress) {
        // Values strictly between 0 and 1000 show the bar and set its value. Zero or less resets
        // it, and 1000 or more fills it and posts a finish message; both cases hide the bar.
        // Nothing happens once the bar is disabled.
        if (progressBar != null && progressEnabled) {
            if (progress > 0 && progress < MAX_PROGRESS) {
                if (!progressShown) {
                    progressShown = true;
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            } else {
                if (progress <= 0) {
                    progressBar.setProgress(0);
                } else if (progress >= MAX_PROGRESS) {
                    progressBar.setProgress(MAX_PROGRESS);
                    progressHandler.sendFinish();
                }
                progressBar.setVisibility(View.INVISIBLE);
                progressShown = false;
            }
        }
    }


    public void destroyWebView() {
        if (webView != null) {
            try {
                // The WebView is detached from the layout before destroy, and the field is nulled
                // so isWebViewDestroyed turns true and pending handler ticks stop.
                removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void showErrorView(String requestUrl) {
        if (errorView == null) {
            // The error view is inflated once and inserted just below the last child, the progress
            // bar, so it covers the WebView while the bar stays on top.
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_webview_error, this, false);
            addView(errorView, getChildCount() - 1);
            retryButton = errorView.findViewById(R.id.btn_retry);
            errorView.setOnClickListener(createRetryListener(requestUrl));
            retryButton.setOnClickListener(createRetryListener(requestUrl));
        } else {
            // On a repeat failure the existing view is made clickable again, so onPageFinished
            // keeps it, and its listeners are rebuilt for the new URL.
            retryButton.setClickable(true);
            errorView.setClickable(true);
            errorView.setOnClickListener(createRetryListener(requestUrl));
            retryButton.setOnClickListener(createRetryListener(requestUrl));
        }
    }

    public boolean isTrackingPage() {
        if (webView != null) {
            return pageTracker.isTracking(webView);
        }
        return false;
    }

    /**
     * 初始化进度条
     */

    public void initProgressBar(Context context) {
        if (context == null) {
            return;
        }
        progressBar = new ProgressBarView(context);
        progressBar.setMax(MAX_PROGRESS);
        // The bar's max matches MAX_PROGRESS; it spans the width at 2 dp tall with a transparent
        // unreached part.
        progressBar.setProgressTextVisibility(1);
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.progress_bar_transparent2, null);
        progressBar.setGradientDrawable(drawable);
        progressBar.setUnreachedBarColor(Color.TRANSPARENT);
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(2f)));
    }

    public boolean isWebViewDestroyed() {
        return webView == null;
    }

    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    public boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http:") || url.startsWith("https:"));
    }

    public void onPageFinishedLoad(String url) {
        // Marks the target as complete so the ticking display may run out to 1000, then pushes the
        // current value and tells the tracker.
        targetProgress = 1000;
        setWebViewProgress(progress);
        pageTracker.onPageFinished(url);
    }

    public void setupWebViewClient() {
        if (webView == null) {
            return;
        }
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows or refreshes the error view for the failed URL and reports the error
                // description to the listener.
                showErrorView(failingUrl);
                if (pageLoadListener != null) {
                    pageLoadListener.onLoadFailed(description);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageStartedLoad(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onPageFinishedLoad(url);
                super.onPageFinished(view, url);
                // A clickable error view belongs to a failure reported for this load and is kept;
                // one made unclickable by a retry is removed.
                if (errorView != null
                        && !errorView.isClickable()) {
                    removeView(errorView);
                    errorView = null;
                    retryButton = null;
                }
                if (pageLoadListener != null) {
                    pageLoadListener.onLoadFinished(url);
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null && request.getUrl() != null) {
                    // The request-based overload delegates to the string overload, and a missing
                    // request or URL lets the WebView load normally.
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The http check is case-sensitive. Any other scheme is parsed as an intent URI
                // and never loaded by the WebView, even when parsing or launching throws.
                if (!isHttpUrl(url)) {
                    try {
                        final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector leaves the intent to be resolved by
                        // its action and data with the browsable category.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (canHandleIntent(AppContext.getContext(), intent)) {
                            if (pageLoadListener != null && pageLoadListener.handleIntent(intent)) {
                                // The activity starts only if the listener accepts the intent;
                                // FLAG_ACTIVITY_NEW_TASK is what Android requires when starting
                                // from a non-Activity context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.getContext().startActivity(intent);
                                pageLoadListener.onUrlOpened(url);
                            }
                        } else {
                            if (pageLoadListener != null) {
                                pageLoadListener.onIntentUnresolved(url);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                    return true;
                } else {
                    if (pageLoadListener != null) {
                        // When the listener supplies non-empty extra headers, the URL is reloaded
                        // with them and the original navigation is cancelled; otherwise false lets
                        // the WebView load it.
                        Map<String, String> headers = pageLoadListener.getExtraHeaders(url);
                        if (headers != null &&
                                !headers.isEmpty()) {
                            view.loadUrl(url, headers);
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Leaves SSL errors to WebViewClient's default handling.
                super.onReceivedSslError(view, handler, error);
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * 隐藏并禁用进度条
     */

    public void hideProgressBar() {
        // Hides the bar and disables progress entirely, so later page starts skip the ticking and
        // setWebViewProgress does nothing.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        progressEnabled = false;
    }

    public void createWebView(Context context) {
        // Any failure creating the WebView is caught and leaves webView null, which every method
        // that uses it checks for.
        try {
            webView = new WebView(context);
            addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onPageStartedLoad(WebView view, String url) {
        // Each page start restarts the easing from 0 with a step of 5 and posts the first tick;
        // the tracker and listener are notified even when progress display is disabled.
        if (progressEnabled) {
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progress = 0;
            targetProgress = 0;
            progressIncrement = 5;
            progressHandler.sendProgress(view);
            estimateProgress(view);
        }
        pageTracker.onPageStarted();
        if (pageLoadListener != null) {
            pageLoadListener.onLoadStarted();
        }
    }

    public void estimateProgress(WebView view) {
        if (view != null) {
            // The WebView reports 0–100, so ×10 matches the bar scale. A non-null view also lowers
            // progressFactor to 0.8, which sets the growth multiplier for the following ticks.
            targetProgress = view.getProgress() * 10;
            progressFactor = 0.8f;
            setWebViewProgress(progress);
        } else {
            progressFactor = 0.9f;
        }
    }

    public boolean canHandleIntent(Context context, Intent intent) {
        boolean canDo = true;
        try {
            PackageManager packageManage = context.getPackageManager();
            // No matching activity, or a null package manager or result, means the intent cannot
            // be handled.
            List<ResolveInfo> resolveInfos = packageManage.queryIntentActivities(intent, 0);
            canDo = !resolveInfos.isEmpty();
        } catch (NullPointerException e) {
            canDo = false;
        }
        return canDo;
    }
    /**
      * 进度处理的handler
      */


    public static class ProgressHandler extends Handler {
        private WeakReference<WebViewContainer> layoutRef;
        private long delayMillis = 20;

        public ProgressHandler(WebViewContainer view) {
            // Bound to the main looper so ticks and finish handling touch views on the UI thread.
            super(Looper.getMainLooper());
            layoutRef = new WeakReference<WebViewContainer>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewContainer view = layoutRef.get();
            // Messages that arrive after the container is collected or its WebView destroyed are
            // dropped, ending the tick loop.
            if (view == null || view.isWebViewDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    WebView webView = (WebView) msg.obj;
                    view.setViewProgress(webView);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = webView;
                    // Removing queued ticks before posting the next keeps at most one pending
                    // tick, even if sendProgress was called again.
                    removeMessages(1);
                    sendMessageDelayed(message, delayMillis);
                    break;
                case 2:
                    // A finish message cancels queued ticks before running the page-finished
                    // handling with the WebView's current URL.
                    removeMessages(1);
                    view.onPageFinishedLoad(view.getWebView().getUrl());
                    break;
            }
        }

        public void sendProgress(WebView view) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = view;
            sendMessage(message);
        }

        public void sendFinish() {
            Message message = Message.obtain();
            message.what = 2;
            sendMessage(message);
        }
    }
}
