/*
 * Turns a fired reminder broadcast into a high-priority notification that opens HomeActivity when
 * tapped. The programme title and channel name come from intent extras, with French fallback text
 * when either is missing. On Android O and later the reminder channel is registered before
 * posting. Both the PendingIntent request code and the notification id come from the current time,
 * so successive reminders do not overwrite one another.
 */
package com.zallavo.iptvnova.util;

import androidx.core.app.NotificationCompat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zallavo.iptvnova.HomeActivity;

/**
 * BroadcastReceiver that fires when an EPG reminder alarm triggers.
 * Posts a notification to notify the user their reminder time has arrived.
 */
public class EpgReminderReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null context or intent ends the broadcast with no notification.
        if (context == null || intent == null) return;

        String programTitle = intent.getStringExtra("extra_program_title");
        String channelName = intent.getStringExtra("extra_channel_name");

        // Missing extras are replaced by generic French text, so the title and body are never
        // built with the word null.
        if (programTitle == null) programTitle = "Programme en direct";
        if (channelName == null) channelName = "Votre chaîne";

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager nothing is posted and the broadcast ends without any
        // output.
        if (notificationManager != null) {
            // Create Channel if necessary
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 4 is NotificationManager.IMPORTANCE_HIGH.
                NotificationChannel channel = new NotificationChannel("epg_reminders_channel", "Rappels EPG", 4);
                channel.setDescription("Rappels des programmes TV");
                channel.enableVibration(true);
                // Creating a channel whose id already exists does not reset the importance the
                // user chose. That is why it can be called on every reminder.
                notificationManager.createNotificationChannel(channel);
            }

            // Setup intent to open the app directly when tapped
            Intent tapIntent = new Intent(context, HomeActivity.class);
            // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
            // brings an existing HomeActivity to the front instead of stacking another copy.
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A distinct request code per reminder keeps the PendingIntents apart. FLAG_IMMUTABLE
            // stops the receiving side from altering the tap intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    (int) System.currentTimeMillis(),
                    tapIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // Build the notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "epg_reminders_channel");
            builder.setSmallIcon(android.R.drawable.ic_lock_idle_alarm);
            builder.setContentTitle("⏰ Rappel IPTVNOVA : ".concat(programTitle));
            builder.setContentText("Commence maintenant sur " + channelName + " ! Appuyez pour regarder.");
            // Auto-cancel when tapped
            builder.setAutoCancel(true);
            // Priority only matters below Android O, where channel importance does not exist.
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setContentIntent(pendingIntent);

            // Trigger notification with unique ID
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        }
    }
}
