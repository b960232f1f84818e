/*
 * Builds NotificationCompat builders bound to a channel id and registers two notification channels
 * on Android O and later. Channels only exist from O onward. createBuilder therefore tries the
 * channel-aware constructor first and falls back to the context-only one if that fails.
 * createChannels should run before posting on those channel ids.
 */
package com.app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.lang.reflect.Constructor;

public class NotificationHelper2 {
    public static final String CHANNEL_NORMAL = "normal";
    public static final String CHANNEL_RESIDENT = "resident";
    public static final String CHANNEL_NORMAL_NAME = "消息提示";
    public static final String CHANNEL_RESIDENT_NAME = "常驻快捷工具";

    /**
     * 创建兼容 NotificationCompat.Builder。
     */
    public static NotificationCompat.Builder createBuilder(String channelId) {
        // On O and later the two-argument constructor is looked up reflectively. Any Throwable is
        // logged and control falls through to the direct call below instead of failing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class<?> builderClass = Class.forName("androidx.core.app.NotificationCompat$Builder");
                Constructor<?> constructor = builderClass.getConstructor(Context.class, String.class);
                return (NotificationCompat.Builder) constructor.newInstance(AppContext.getContext(), channelId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Below O, or after reflection fails, the channel-aware constructor is called directly. If
        // it throws an Exception, a builder without a channel id is returned.
        try {
            return new NotificationCompat.Builder(AppContext.getContext(), channelId);
        } catch (Exception e) {
            try {
                return new NotificationCompat.Builder(AppContext.getContext());
            } catch (Exception ex) {
                return new NotificationCompat.Builder(AppContext.getContext());
            }
        }
    }

    /**
     * 初始化通知渠道。
     */
    public static void createChannels(Context context) {
        // A null context or an API level below O returns without doing anything, because
        // NotificationChannel does not exist there.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // The resident channel uses low importance. The normal channel uses high importance with
        // vibration switched off, so only the normal channel's notifications can interrupt
        // visibly.
        NotificationChannel residentChannel = new NotificationChannel(CHANNEL_RESIDENT, CHANNEL_RESIDENT_NAME,
                NotificationManager.IMPORTANCE_LOW);

        NotificationChannel normalChannel = new NotificationChannel(CHANNEL_NORMAL, CHANNEL_NORMAL_NAME,
                NotificationManager.IMPORTANCE_HIGH);
        normalChannel.enableVibration(false);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channels are registered only when the system service is available; otherwise nothing
        // is created.
        if (manager != null) {
            manager.createNotificationChannel(residentChannel);
            manager.createNotificationChannel(normalChannel);
        }
    }
}
