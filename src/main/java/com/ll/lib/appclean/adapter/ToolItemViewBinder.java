/*
 * Binds ToolItem rows for MultiTypeAdapter; each row shows an icon loaded from a URI, a title and
 * a description, plus either an action button or a completed mark. Tapping an unfinished row first
 * forwards its message, if it has one, to MessageHelper. It then dispatches on the item's type to
 * one of five navigation helpers. The helpers start activities from the activity field, so nothing
 * opens until setActivity or the public field supplies one.
 */
package com.ll.lib.appclean.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.dumpclean.main.SilverActivity;
import com.ll.lib.appclean.slidemenu.ClassifyActivity;
import com.ll.lib.appclean.tencent.view.TencentCleanActivity;
import com.ll.lib.appclean.view.CapsuleButton;
import com.app.core.ActivityStates;
import com.app.core.CleanNavigator;
import com.app.core.ItemViewBinder;
import com.app.core.MessageHelper;
import com.app.core.ToolItem;

public class ToolItemViewBinder extends ItemViewBinder<ToolItem, RecyclerView.ViewHolder, ToolItemViewBinder.ViewHolder> {

    /**
     * While this is null, every navigation helper does nothing.
     */
    public Activity activity;

    private String tag;

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.clean_over_function_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position, final ToolItem item) {
        if (item != null) {
            holder.iconView.setImageURI(item.iconUri);
            holder.titleView.setText(item.title);
            holder.descriptionView.setText(item.description);
            // Completed rows hide the button and show the completed icon; both branches set both
            // views because holders are recycled.
            if (item.completed) {
                holder.actionButton.setVisibility(View.GONE);
                holder.completedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.completedIcon.setVisibility(View.GONE);
                holder.actionButton.setText(item.buttonText);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Completed rows ignore taps, so neither the message nor any navigation
                    // happens.
                    if (item.completed) {
                        return;
                    }
                    if (!TextUtils.isEmpty(item.message)) {
                        MessageHelper.onMessage(item.message);
                    }
                    // Type 1 opens the tool page, 2 runs runOpenWechatClean, 3 the APK clean, 4
                    // the video clean and 5 SilverActivity; any other type only forwards the
                    // message.
                    switch (item.type) {
                        case 1:
                            runOpenToolPage(ToolItemViewBinder.this);
                            break;
                        case 2:
                            runOpenWechatClean(ToolItemViewBinder.this);
                            break;
                        case 3:
                            runOpenApkClean(ToolItemViewBinder.this);
                            break;
                        case 4:
                            runOpenVideoClean(ToolItemViewBinder.this);
                            break;
                        case 5:
                            runOpenSilver(ToolItemViewBinder.this);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * The static run helpers let the anonymous listener reach the private open methods through the
     * binder instance.
     */
    public static void runOpenSilver(ToolItemViewBinder binder) {
        binder.openSilver();
    }

    public static void runOpenApkClean(ToolItemViewBinder binder) {
        binder.openApkClean();
    }

    public static void runOpenVideoClean(ToolItemViewBinder binder) {
        binder.openVideoClean();
    }

    private void openSilver() {

        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SilverActivity.class);
        activity.startActivity(intent);
    }

    /**
     * This helper and openToolPage go ahead only when ActivityStates.isAlive accepts the activity,
     * while the other helpers check only for null.
     */
    private void openVideoClean() {

        if (ActivityStates.isAlive(activity)) {
            // openApkClean starts the same ClassifyActivity; the action string is the only
            // difference between the two intents.
            Intent intent = new Intent(activity, ClassifyActivity.class);
            intent.setAction("show_video_clean");
            activity.startActivity(intent);
        }
    }

    private void openApkClean() {

        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ClassifyActivity.class);
        intent.setAction("show_apk_files");
        activity.startActivity(intent);
    }

    public static void runOpenToolPage(ToolItemViewBinder binder) {
        binder.openToolPage();
    }

    private void openToolPage() {
        if (ActivityStates.isAlive(activity)) {
            // CleanNavigator picks the destination; this method only supplies the activity.
            CleanNavigator.navigate(activity);
        }
    }

    public static void runOpenWechatClean(ToolItemViewBinder binder) {
        binder.openWechatClean();
    }

    private void openWechatClean() {

        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TencentCleanActivity.class);
        intent.setAction("clean_wechat");
        activity.startActivity(intent);
    }

    /**
     * Stores the tag and returns this so the call can be chained.
     */
    public ToolItemViewBinder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView iconView;

        public TextView titleView;

        public TextView descriptionView;

        public View dividerView;

        public ImageView completedIcon;

        public CapsuleButton actionButton;

        /**
         * Views are looked up once per inflated row and then reused on every bind of that holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            titleView = itemView.findViewById(R.id.func_title);
            descriptionView = itemView.findViewById(R.id.func_content);
            dividerView = itemView.findViewById(R.id.divider);
            completedIcon = itemView.findViewById(R.id.iv_completed);
            actionButton = itemView.findViewById(R.id.cb_go_to_clear);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

}
