/*
 * Builds a notification for one content item and posts it with the item's category as tag and its
 * id as number, so a later call for the same pair replaces the one shown. A tap launches the
 * intent that NotificationHandle builds for the item, through a PendingIntent whose request code
 * also comes from category and id. The instance is created lazily as a singleton, and every
 * failure is logged rather than thrown.
 */
package com.application.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import in.dortevex.bnp.R;

/**
 * Posts the app's status bar notifications. One notification is kept per content item (category
 * and id), so a new push for the same item updates it; tapping it opens the screen that
 * NotificationHandle picks for the item.
 */
public class NotificationsController {
    private static final String TAG = "NotificationsController";
    private static final String CHANNEL_ID = "dortevex_default";

    private static volatile NotificationsController sInstance;

    /**
     * Double-checked locking: the volatile field lets reads skip the lock once the instance is
     * set, and the second check inside the lock stops two threads from both creating one.
     */
    public static NotificationsController getInstance() {
        if (sInstance == null) {
            synchronized (NotificationsController.class) {
                if (sInstance == null) {
                    sInstance = new NotificationsController();
                }
            }
        }
        return sInstance;
    }

    public void showOrUpdateNotification(int id, int moduleId, String category, int type, String title, String message) {
        try {
            Context context = ApplicationLoader.getApplication();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist from Android O; re-creating a channel with the same id does not reset
            // the user's settings for it, so it can run before every post.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
            }
            Intent intent = new NotificationHandle(context, id, moduleId, category, type).getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code, so a tap opens the newest content; FLAG_IMMUTABLE exists from API 23.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // For category "training" and id 5 the key text is "training5"; its hash keeps the
            // PendingIntents of different items apart, where one shared request code would make
            // them overwrite each other's extras.
            int requestCode = (category + id).hashCode();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(NotificationCompat.DEFAULT_ALL);
            manager.notify(category, id, builder.build());
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }

    /** Removes all of the app's notifications (on logout and remote wipe). */
    public void dismissNotification() {
        try {
            NotificationManager manager = (NotificationManager) ApplicationLoader.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
    }
}
