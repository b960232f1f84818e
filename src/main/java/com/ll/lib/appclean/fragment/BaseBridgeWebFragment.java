/*
 * Base for fragments that host a bridged WebView inside a LoadingFragment; subclasses supply the
 * web-view setup and the handling of refused intents. onContentCreated runs a fixed order: inflate
 * the layout, find the title bar, apply the fragment arguments to it, then call initWebView. The
 * fragment also keeps the page URL and title reported by the bridge. It decides whether an intent
 * may be launched by checking the packages that can handle it against an allow set. Closing,
 * whether from the title tap or the bridge, finishes the host activity.
 */
package com.ll.lib.appclean.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.view.TitleBarWithClose;
import com.app.core.WebViewContainer;
import com.app.core.WebViewHost;
import com.app.core.AppContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public abstract class BaseBridgeWebFragment extends LoadingFragment implements WebViewHost {
    private static final String TAG = "BaseBridgeWebFragment";
    public static final int SOURCE_HOME = 0;
    public static final int SOURCE_PAGE = 1;
    public WebViewContainer bridgeLayout;
    public TitleBarWithClose titleBar;
    public WebView webView;
    private String bridgeName;
    public String currentUrl;
    public String initialUrl;
    public int sourceFrom;
    public int lastRequestCode = Integer.MIN_VALUE;
    private String pageUrl;
    private String pageTitle;
    public HashSet<String> allowedPackages;
    public boolean hasLoaded = false;
    public boolean isFinished = false;
    public String originUrl;

    public static final String KEY_HIDE_PROGRESS = "key_hide_progress";
    public static final String KEY_HIDE_TITLE = "key_hide_title";
    public static final String KEY_TITLE = "key_title";
    private String titleText;

    private static final String PAY_ALIPAY = "alipay";
    private static final String PAY_WEIXIN_URL = "weixin://wap/pay";

    /**
     * Splits a comma-separated list into a new allow set, replacing any previous one; a null or
     * empty argument leaves the old set in place. Entries are not trimmed, so "a, b" stores "a"
     * and " b".
     */
    public void setAllowedPackages(String allowedPackages) {
        if (!TextUtils.isEmpty(allowedPackages)) {
            String[] array = allowedPackages.split(",");
            this.allowedPackages = new HashSet<>();
            this.allowedPackages.addAll(Arrays.asList(array));
        }
    }

    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to SOURCE_HOME, no custom title and a visible title bar.
            sourceFrom = bundle.getInt("sourceFrom", SOURCE_HOME);
            titleText = bundle.getString(KEY_TITLE);
            // Needs titleBar already found, which is why onContentCreated calls initTitleBar
            // before this.
            if (!TextUtils.isEmpty(titleText) && titleBar != null) {
                titleBar.setTitle(titleText);
            }

            if (bundle.getBoolean(KEY_HIDE_TITLE) && titleBar != null) {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCloseRequested() {
        if (isAdded()) {
            // Requests that arrive while the fragment is not added are ignored.
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onContentCreated(LayoutInflater inflater, View containerView, Bundle savedInstanceState) {
        // If inflation failed, content is null and initTitleBar returns at once, so titleBar stays
        // null for the checks in readArguments.
        View content = createContentView(inflater, containerView);
        initTitleBar(content);
        readArguments();
        initWebView();
    }

    public void initTitleBar(View content) {
        if (content == null) {
            return;
        }
        titleBar = (TitleBarWithClose) content.findViewById(R.id.title_bar);
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    /**
     * Subclass hook, run last in onContentCreated after the title bar and arguments are applied.
     */
    public abstract void initWebView();

    public void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setBridgeName(String bridgeName) {
        this.bridgeName = bridgeName;
    }

    public void onUrlChanged(String url) {

    }

    @Override
    public void onPageInfoReceived(String url, String title) {
        // Page info reported after the fragment is detached is dropped.
        if (!isAdded()) {
            return;
        }
        pageUrl = url;
        pageTitle = title;
    }

    @Override
    public void onExtraEvent(String name, String category, String label) {

    }

    public void onLoadingChanged(boolean isLoading) {

    }

    public View createContentView(LayoutInflater inflater, View containerView) {
        View contentView = null;
        // Returns null when either argument is null; on any inflation error, the host activity is
        // finished and null is returned.
        if (inflater == null || containerView == null) {
            return null;
        }

        try {
            int layoutId = R.layout.fragment_bridge_webview_topic;
            contentView = inflateAndAdd(inflater, layoutId, (ViewGroup) containerView);
        } catch (Throwable e) {
            e.printStackTrace();
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        return contentView;
    }

    public boolean canHandleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        // With no allow set, every intent is refused.
        if (allowedPackages == null || allowedPackages.isEmpty()) {
            onIntentRejected();
            return false;
        }

        try {
            PackageManager manager = AppContext.get().getPackageManager();
            // The intent is accepted if any activity that resolves it belongs to an allowed
            // package; entries without activity info or a package name are skipped.
            List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
            if (infos != null && !infos.isEmpty()) {
                for (ResolveInfo resolveInfo : infos) {
                    if (resolveInfo.activityInfo != null && !TextUtils.isEmpty(resolveInfo.activityInfo.packageName)) {
                        if (allowedPackages.contains(resolveInfo.activityInfo.packageName)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when nothing matched or the lookup threw; the subclass is told through
        // onIntentRejected before false is returned.
        onIntentRejected();
        return false;
    }

    /**
     * Called on each refusal from canHandleIntent, including when no allow set is configured.
     */
    public abstract void onIntentRejected();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
