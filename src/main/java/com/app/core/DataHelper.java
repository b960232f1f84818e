/*
 * Turns a NotificationStyle into the ongoing resident notification: buildData fills one
 * RemoteViews layout with the score, the text and optional colours, gives each tool slot its icon
 * and a PendingIntent that opens the tool's activity, then builds the result on the resident
 * channel.
 */
package com.app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ll.lib.appclean.R;
import com.ll.lib.appclean.cpucool.CpuCoolActivity;
import com.ll.lib.appclean.dumpclean.main.SilverActivity;
import com.ll.lib.appclean.notifyclean.AccelerateActivity;
import com.ll.lib.appclean.power.PowerSavingActivity;
import com.ll.lib.appclean.setting.view.NotificationSettingsActivity;
import com.ll.lib.appclean.tencent.view.TencentCleanActivity;

/**
 * Builds the resident notification from its look: the phone's score, a line of text, and the six
 * tools in the order of the look's icons (junk clean, cooling, speed-up, power saving, WeChat clean,
 * the notification's settings), each opening its screen; the colours when the look has them.
 */
public class DataHelper {
    /**
     * The slots follow the same order as the tools array in buildData and the style's icons, so
     * index i ties the i-th view to the i-th icon and the i-th screen.
     */
    private static final int[] TOOL_VIEWS = {R.id.iv_resident_clean, R.id.iv_resident_cool, R.id.iv_resident_speed,
            R.id.iv_resident_power, R.id.iv_resident_wechat, R.id.iv_resident_setting};

    public Notification buildData(NotificationStyle style) {
        Context context = AppContext.getContext();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_resident);
        views.setTextViewText(R.id.tv_resident_score, context.getString(R.string.resident_score, style.getStyle()));
        // A style without text shows the default line.
        views.setTextViewText(R.id.tv_resident_text,
                style.getText() != null ? style.getText() : context.getString(R.string.resident_text_default));
        // Zero counts as no colour here and leaves the layout's own background; the text colour
        // below works the same way.
        if (style.getPrimaryColor() != 0) {
            views.setInt(R.id.resident_root, "setBackgroundColor", style.getPrimaryColor());
        }
        if (style.getSecondaryColor() != 0) {
            views.setTextColor(R.id.tv_resident_score, style.getSecondaryColor());
            views.setTextColor(R.id.tv_resident_text, style.getSecondaryColor());
        }
        Intent[] tools = {new Intent(context, SilverActivity.class).putExtra("from", SilverActivity.FROM_NOTIFY),
                new Intent(context, CpuCoolActivity.class),
                new Intent(context, AccelerateActivity.class).putExtra(AccelerateActivity.KEY_CLEAN_TYPE, AccelerateActivity.TYPE_NOTIFY),
                new Intent(context, PowerSavingActivity.class),
                new Intent(context, TencentCleanActivity.class).setAction("clean_wechat"),
                NotificationSettingsActivity.createIntent(context)};
        // Icons fill the slots by index: with fewer than six icons the rest keep the layout's
        // image, and any beyond six are not used.
        int[] icons = style.getIcons();
        // Request code i gives each slot its own PendingIntent, and FLAG_UPDATE_CURRENT lets a
        // rebuild refresh the extras of the one already there.
        for (int i = 0; i < TOOL_VIEWS.length; i++) {
            if (i < icons.length) {
                views.setImageViewResource(TOOL_VIEWS[i], icons[i]);
            }
            // Activities straight from the notification: Android 12+ lets no service open them.
            views.setOnClickPendingIntent(TOOL_VIEWS[i], PendingIntent.getActivity(context, i,
                    tools[i].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The notification is ongoing, alerts only the first time it is posted, and shows no time.
        return NotificationHelper2.createBuilder(NotificationHelper2.CHANNEL_RESIDENT)
                .setSmallIcon(AppInfoProvider.getDefaultIconId())
                .setContent(views)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .build();
    }
}
