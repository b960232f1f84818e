/*
 * Holds typed references to the twelve views under activity_delay_test's LinearLayout root: the
 * title bar, a button, three progress bars each paired with a delay text, and the overall delay,
 * loss rate, received and sent texts. bind looks up each one in field order and returns a binding
 * only when all are present. Otherwise it throws a NullPointerException naming the first id that
 * is missing.
 */
package com.bytedance.sdk.d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bytedance.sdk.d.R;
import com.bytedance.sdk.d.TitleBarView;

/**
 * Binding for activity_delay_test: ping statistics and three app delay bars.
 */
public final class ActivityDelayTestBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBarView titleBar;

    @NonNull
    public final TextView btn;

    /**
     * The three bars pair with the three tv_delay_ texts by their shared name suffix; each bar has
     * exactly one matching text.
     */
    @NonNull
    public final ProgressBar progressTaobao;

    @NonNull
    public final ProgressBar progressWechat;

    @NonNull
    public final ProgressBar progressWeibo;

    @NonNull
    public final TextView tvDelay;

    @NonNull
    public final TextView tvDelayTaobao;

    @NonNull
    public final TextView tvDelayWechat;

    @NonNull
    public final TextView tvDelayWeibo;

    /**
     * The loss rate, received and sent texts make up the ping statistics, alongside the overall
     * delay text.
     */
    @NonNull
    public final TextView tvLossRate;

    @NonNull
    public final TextView tvReceived;

    @NonNull
    public final TextView tvSend;

    private ActivityDelayTestBinding(@NonNull LinearLayout rootView,
            @NonNull TitleBarView titleBar,
            @NonNull TextView btn,
            @NonNull ProgressBar progressTaobao,
            @NonNull ProgressBar progressWechat,
            @NonNull ProgressBar progressWeibo,
            @NonNull TextView tvDelay,
            @NonNull TextView tvDelayTaobao,
            @NonNull TextView tvDelayWechat,
            @NonNull TextView tvDelayWeibo,
            @NonNull TextView tvLossRate,
            @NonNull TextView tvReceived,
            @NonNull TextView tvSend) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.btn = btn;
        this.progressTaobao = progressTaobao;
        this.progressWechat = progressWechat;
        this.progressWeibo = progressWeibo;
        this.tvDelay = tvDelay;
        this.tvDelayTaobao = tvDelayTaobao;
        this.tvDelayWechat = tvDelayWechat;
        this.tvDelayWeibo = tvDelayWeibo;
        this.tvLossRate = tvLossRate;
        this.tvReceived = tvReceived;
        this.tvSend = tvSend;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDelayTestBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the same order as the fields. If several ids are missing, only the first
        // one in this order is reported.
        missingId: {
            id = R.id.title_bar;
            TitleBarView titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.btn;
            TextView btn = rootView.findViewById(id);
            if (btn == null) {
                break missingId;
            }

            id = R.id.progress_taobao;
            ProgressBar progressTaobao = rootView.findViewById(id);
            if (progressTaobao == null) {
                break missingId;
            }

            id = R.id.progress_wechat;
            ProgressBar progressWechat = rootView.findViewById(id);
            if (progressWechat == null) {
                break missingId;
            }

            id = R.id.progress_weibo;
            ProgressBar progressWeibo = rootView.findViewById(id);
            if (progressWeibo == null) {
                break missingId;
            }

            id = R.id.tv_delay;
            TextView tvDelay = rootView.findViewById(id);
            if (tvDelay == null) {
                break missingId;
            }

            id = R.id.tv_delay_taobao;
            TextView tvDelayTaobao = rootView.findViewById(id);
            if (tvDelayTaobao == null) {
                break missingId;
            }

            id = R.id.tv_delay_wechat;
            TextView tvDelayWechat = rootView.findViewById(id);
            if (tvDelayWechat == null) {
                break missingId;
            }

            id = R.id.tv_delay_weibo;
            TextView tvDelayWeibo = rootView.findViewById(id);
            if (tvDelayWeibo == null) {
                break missingId;
            }

            id = R.id.tv_loss_rate;
            TextView tvLossRate = rootView.findViewById(id);
            if (tvLossRate == null) {
                break missingId;
            }

            id = R.id.tv_received;
            TextView tvReceived = rootView.findViewById(id);
            if (tvReceived == null) {
                break missingId;
            }

            id = R.id.tv_send;
            TextView tvSend = rootView.findViewById(id);
            if (tvSend == null) {
                break missingId;
            }

            // The binding is built only after all twelve lookups have succeeded, so every public
            // field is non-null.
            return new ActivityDelayTestBinding((LinearLayout) rootView, titleBar, btn, progressTaobao, progressWechat, progressWeibo, tvDelay, tvDelayTaobao, tvDelayWechat, tvDelayWeibo, tvLossRate, tvReceived, tvSend);
        }
        // getResourceName returns the full name in the form package:id/entry, so a missing send
        // text is reported with id/tv_send in its name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityDelayTestBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent and no attach leaves adding the root to the caller, as setContentView
        // does for an activity.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDelayTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; the root is added to it only after
        // inflating, and only when asked. Passing attachToParent as true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_delay_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
