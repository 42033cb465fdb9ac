/*
 * Posts notifications through one NotificationCompat.Builder per instance: setupNotification fills
 * the shared builder, and sendMessage or sendMessageBigPic then sets or clears a style, builds the
 * notification and posts it. Because the builder is reused, settings left by one call stay until a
 * later call overwrites them. On Android O and later the constructor first registers a
 * default-importance channel whose id and name are both default, and every notification here is
 * built on it.
 */
package com.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotifyUtil {

    public static final String PRIMARY_CHANNEL = "default";
    /**
     * Public and reused across sends, so any direct change to it affects every later notification
     * from this instance.
     */
    public NotificationCompat.Builder builder;
    public NotificationManager notificationManager;


    public NotifyUtil(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from O on; creating a channel whose id already exists keeps the
        // existing channel, so constructing this class again is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(PRIMARY_CHANNEL,
                    PRIMARY_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL);
        } else {
            // Before O the channel id is ignored, so null is passed.
            builder = new NotificationCompat.Builder(context, (String) null);
        }
    }


    /**
     * The arguments map as follows: title becomes the ticker, summary the content title and ticker
     * the content text. Auto-cancel removes the notification when it is tapped.
     */
    public final void setupNotification(PendingIntent intent, int smallIconId, Bitmap iconMap, String title, String summary, String ticker, boolean playSound, boolean vibrate) {
        builder.setContentIntent(intent);
        builder.setLargeIcon(iconMap);
        builder.setSmallIcon(smallIconId);
        builder.setTicker(title);
        builder.setContentTitle(summary);
        builder.setContentText(ticker);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);


        // Both flags true gives DEFAULT_SOUND | DEFAULT_VIBRATE; both false gives 0, so no default
        // sound or vibration. On O and later the channel's settings take precedence.
        int defaults = 0;
        if (playSound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
    }

    /**
     * Cancels every notification this app has posted, not only those from this instance.
     */
    public void clear() {
        notificationManager.cancelAll();
    }

    /**
     * Only configures the shared builder; nothing is built or posted here.
     */
    public void notifyProgress(PendingIntent intent, int smallIconId, Bitmap iconMap, String title, String summary, String ticker, boolean playSound, boolean vibrate, boolean ongoing) {
        setupNotification(intent, smallIconId, iconMap, title, summary, ticker, playSound, vibrate);
    }

    public void sendMessage(PendingIntent intent, int smallIconId, Bitmap iconMap, String title, String summary, String ticker, boolean playSound, boolean vibrate, boolean ongoing) {
        setupNotification(intent, smallIconId, iconMap, title, summary, ticker, playSound, vibrate);
        // A plain message drops the big-picture style an earlier sendMessageBigPic left on the builder.
        builder.setStyle(null);
        // Build or notify failures are swallowed, so a failed post goes unnoticed.
        try {
            Notification notification = builder.build();
            int id = (int) System.currentTimeMillis() / 1000;
            notificationManager.notify(id, notification);
        } catch (Exception e) {

        }

    }

    public void sendMessageBigPic(PendingIntent intent, int smallIconId, Bitmap iconMap, Bitmap iconMap180, String title, String summary, String ticker, boolean playSound, boolean vibrate, boolean ongoing) {
        setupNotification(intent, smallIconId, iconMap, title, summary, ticker, playSound, vibrate);

        // The expanded view shows iconMap180 as the big picture, iconMap as its large icon, and
        // title and summary as its title and summary text.
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();

        style.bigPicture(iconMap180);
        style.bigLargeIcon(iconMap);
        style.setBigContentTitle(title);
        style.setSummaryText(summary);

        // The style stays on the builder until sendMessage resets it.
        builder.setStyle(style);

        try {
            Notification notification = builder.build();
            int id = (int) System.currentTimeMillis() / 1000;
            notificationManager.notify(id, notification);
        } catch (Exception e) {

        }

    }
}
