/*
 * Posts one system notification per call from a NotificationInfo. Each call takes a fresh id from
 * a static counter under the class lock, so earlier notifications are not replaced. That id is
 * also the PendingIntent request code, so each notification keeps its own intent. On Android O and
 * later, the builder is bound to a channel that is created again on every call.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * 在通知栏显示消息
 */
public final class NotificationHelper {
    private static final String TAG = "NotificationHelper";

    private static final String CHANNEL_ID = "buoy_msg";

    /** each message gets its own notification id */
    private static int nextId = 1;

    private NotificationHelper() {
    }

    /**
     * show the notification, a click starts its intent
     */
    public static synchronized void showNotification(Context context, NotificationInfo info) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || info == null) {
            DebugConfig.e(TAG, "showNotification failed, no manager or info");
            return;
        }
        // For example, the first call uses id 1 and the next uses 2; the counter starts over only
        // when the class is loaded again.
        int id = nextId++;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    AppUtils.getString(context, "buoy_notification_channel"),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(info.getTitle())
                .setContentText(info.getContent())
                .setSmallIcon(info.getSmallIcon())
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (info.getLargeIcon() != null) {
            builder.setLargeIcon(info.getLargeIcon());
        }
        if (info.getIntent() != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Apps targeting Android S or later must state mutability, and FLAG_IMMUTABLE
                // exists only from M, hence the version check.
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, id, info.getIntent(), flags));
        }
        manager.notify(id, builder.build());
        DebugConfig.d(TAG, "notification shown, id:" + id);
    }
}
