/*
 * Binds the activity_safe_text layout: a title bar, six WifiDetectItemView rows, a SafeScanView
 * and four text views, twelve child views beneath the LinearLayout root. Both inflate overloads
 * produce the tree and hand it to bind. bind resolves the twelve views one by one and passes them
 * with the root to the private constructor, so a binding exists only when every one was found.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.sdk.d.R;
import com.bytedance.sdk.d.SafeScanView;
import com.bytedance.sdk.d.TitleBarView;
import com.bytedance.sdk.d.WifiDetectItemView;

/**
 * Binding for activity_safe_text: the scan view and the six check items.
 */
public final class ActivitySafeTextBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is obtained by casting the argument of bind, so the layout root has
     * to be a LinearLayout or bind throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBarView titleBar;

    /**
     * The six detect items are separate fields, not an array, and map one-to-one onto
     * detect_item_01 through detect_item_06.
     */
    @NonNull
    public final WifiDetectItemView detectItem01;

    @NonNull
    public final WifiDetectItemView detectItem02;

    @NonNull
    public final WifiDetectItemView detectItem03;

    @NonNull
    public final WifiDetectItemView detectItem04;

    @NonNull
    public final WifiDetectItemView detectItem05;

    @NonNull
    public final WifiDetectItemView detectItem06;

    @NonNull
    public final SafeScanView scanView;

    @NonNull
    public final TextView tvDescribe;

    @NonNull
    public final TextView tvDetect;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvWifiName;

    /**
     * Reached only from bind, after all twelve lookups returned non-null; stores the references as
     * given.
     */
    private ActivitySafeTextBinding(@NonNull LinearLayout rootView,
            @NonNull TitleBarView titleBar,
            @NonNull WifiDetectItemView detectItem01,
            @NonNull WifiDetectItemView detectItem02,
            @NonNull WifiDetectItemView detectItem03,
            @NonNull WifiDetectItemView detectItem04,
            @NonNull WifiDetectItemView detectItem05,
            @NonNull WifiDetectItemView detectItem06,
            @NonNull SafeScanView scanView,
            @NonNull TextView tvDescribe,
            @NonNull TextView tvDetect,
            @NonNull TextView tvTitle,
            @NonNull TextView tvWifiName) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.detectItem01 = detectItem01;
        this.detectItem02 = detectItem02;
        this.detectItem03 = detectItem03;
        this.detectItem04 = detectItem04;
        this.detectItem05 = detectItem05;
        this.detectItem06 = detectItem06;
        this.scanView = scanView;
        this.tvDescribe = tvDescribe;
        this.tvDetect = tvDetect;
        this.tvTitle = tvTitle;
        this.tvWifiName = tvWifiName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySafeTextBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order, with id updated before each, so leaving the block through a
        // break keeps the id of the first view not found. If detect_item_01 to detect_item_03
        // exist and detect_item_04 does not, the message names detect_item_04 and none of the
        // seven later lookups run.
        missingId: {
            id = R.id.title_bar;
            TitleBarView titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.detect_item_01;
            WifiDetectItemView detectItem01 = rootView.findViewById(id);
            if (detectItem01 == null) {
                break missingId;
            }

            id = R.id.detect_item_02;
            WifiDetectItemView detectItem02 = rootView.findViewById(id);
            if (detectItem02 == null) {
                break missingId;
            }

            id = R.id.detect_item_03;
            WifiDetectItemView detectItem03 = rootView.findViewById(id);
            if (detectItem03 == null) {
                break missingId;
            }

            id = R.id.detect_item_04;
            WifiDetectItemView detectItem04 = rootView.findViewById(id);
            if (detectItem04 == null) {
                break missingId;
            }

            id = R.id.detect_item_05;
            WifiDetectItemView detectItem05 = rootView.findViewById(id);
            if (detectItem05 == null) {
                break missingId;
            }

            id = R.id.detect_item_06;
            WifiDetectItemView detectItem06 = rootView.findViewById(id);
            if (detectItem06 == null) {
                break missingId;
            }

            id = R.id.scan_view;
            SafeScanView scanView = rootView.findViewById(id);
            if (scanView == null) {
                break missingId;
            }

            id = R.id.tv_describe;
            TextView tvDescribe = rootView.findViewById(id);
            if (tvDescribe == null) {
                break missingId;
            }

            id = R.id.tv_detect;
            TextView tvDetect = rootView.findViewById(id);
            if (tvDetect == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_wifi_name;
            TextView tvWifiName = rootView.findViewById(id);
            if (tvWifiName == null) {
                break missingId;
            }

            // Only reached when every lookup succeeded; the cast is the one check here that is not
            // a null test.
            return new ActivitySafeTextBinding((LinearLayout) rootView, titleBar, detectItem01, detectItem02, detectItem03, detectItem04, detectItem05, detectItem06, scanView, tvDescribe, tvDetect, tvTitle, tvWifiName);
        }
        // Reached only via break; getResourceName gives the readable package:type/entry name of id
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivitySafeTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the returned root has no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySafeTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is always false here, so the call returns the layout root rather than
        // parent. Passing parent still lets the inflater build layout params from it.
        View root = inflater.inflate(R.layout.activity_safe_text, parent, false);
        // Manual attach. A null parent with attachToParent true throws NullPointerException here,
        // before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the root whether or not it was attached, so the lookups search only this
        // layout's own tree.
        return bind(root);
    }
}
