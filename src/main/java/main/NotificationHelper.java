/*
 * Builds and posts notifications on one of two channels: the constructor registers both channels
 * on API 26 and above, getNotification1 and getNotification2 return an auto-cancelling builder
 * tied to the primary or secondary channel, and notify builds that builder and posts it under the
 * caller's id.
 */
package main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.lostphone.tracker.R;

/**
 * Posts notifications on two channels (API 26 and above): primary for the app's own notices,
 * secondary for messages about devices.
 */
public class NotificationHelper extends ContextWrapper {
    public static final String PRIMARY_CHANNEL = "primary";
    public static final String SECONDARY_CHANNEL = "secondary";
    /**
     * Fetched once in the constructor and reused by every notify call.
     */
    private final NotificationManager manager;

    public NotificationHelper(Context ctx) {
        super(ctx);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so older systems skip this; creating a
        // channel whose id already exists again does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(PRIMARY_CHANNEL,
                    "Primary", NotificationManager.IMPORTANCE_DEFAULT));
            manager.createNotificationChannel(new NotificationChannel(SECONDARY_CHANNEL,
                    "Secondary", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public Notification.Builder getNotification1(String title, String body) {
        return notification(PRIMARY_CHANNEL, title, body);
    }

    public Notification.Builder getNotification2(String title, String body) {
        return notification(SECONDARY_CHANNEL, title, body);
    }

    /**
     * Shared by both getters so the two channels differ only in their channel id, never in icon or
     * auto-cancel.
     */
    private Notification.Builder notification(String channel, String title, String body) {
        return new Notification.Builder(getApplicationContext(), channel)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.iconn)
                .setAutoCancel(true);
    }

    /**
     * Posting again with an id already on screen replaces that notification rather than adding
     * another.
     */
    public void notify(int id, Notification.Builder notification) {
        manager.notify(id, notification.build());
    }
}
