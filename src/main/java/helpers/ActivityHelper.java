/*
 * Manages one low-importance notification channel and one progress notification id for the catalog
 * sync. Every screen setup entry point only makes sure the channel exists. Every progress update
 * reposts notification 5001 with new text, replacing the previous one. On Android O and later a
 * notification posted to a channel that does not exist is not shown, so ensureChannel must run
 * before the first progress update.
 */
package helpers;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zallavo.iptvnova.R;

/**
 * Notification helpers of the catalog sync (the progress notification 5001 on the app's
 * notification channel) and the per-screen setup of the start and sync screens.
 */
public final class ActivityHelper {

    /** Id of the app's notification channel (also created by MainActivity). */
    public static final String CHANNEL_ID = "nova_sync_channel";
    /** Id of the sync progress notification. */
    public static final int NOTIFICATION_ID = 5001;

    private ActivityHelper() {
    }

    /** Creates the app's notification channel (Android O and later; creating it twice is harmless). */
    public static void ensureChannel(Context context) {
        // Channels do not exist below API 26; there the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) return;
        // Low importance means no sound and no heads-up display. Creating an existing id again
        // keeps the user's settings for it, so changing the importance here does not affect a
        // channel already on the device.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.nova_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(context.getString(R.string.nova_notification_channel_desc));
        manager.createNotificationChannel(channel);
    }

    /** An ongoing, silent notification with an indeterminate progress bar and the given text. */
    public static NotificationCompat.Builder buildNotification(Context context, String text) {
        // setProgress(0, 0, true) draws an indeterminate bar. setOnlyAlertOnce keeps later updates
        // of the same id from alerting again, and setOngoing keeps the user from swiping the
        // notification away.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(0, 0, true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
    }

    /** Shows text in the sync progress notification. */
    public static void showProgressMessage(Context context, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        try {
            // Reusing NOTIFICATION_ID replaces the notification already shown instead of stacking
            // one per message.
            manager.notify(NOTIFICATION_ID, buildNotification(context, text).build());
        } catch (SecurityException e) {
            // Notifications not permitted: the sync goes on without them.
        }
    }

    /** Progress of the catalog sync screen: the same notification as the background sync. */
    public static void updateProgress(Context context, String text) {
        showProgressMessage(context, text);
    }

    /** Setup of the start screen: the notification channel its later syncs use. */
    public static void configure(Activity activity) {
        ensureChannel(activity);
    }

    /** Setup of the sync screen: the channel of its progress notification. */
    public static void prepareActivity(Activity activity) {
        ensureChannel(activity);
    }

    /** Null-safe equality. */
    public static boolean equal(Object a, Object b) {
        // The same reference, including both null, gives true. A null a with a non-null b gives
        // false without calling equals.
        return a == b || (a != null && a.equals(b));
    }
}
