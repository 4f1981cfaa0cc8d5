package com.zallavo.iptvnova.util;

import app.notify.ProgramInfo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.exoplayer2.util.b_2;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.R;

/**
 * BroadcastReceiver that fires when an EPG reminder alarm triggers.
 * Posts a notification to notify the user their reminder time has arrived.
 */
public class EpgReminderReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The system should never pass nulls, but guarding keeps a malformed broadcast from
        // crashing the receiver.
        if (context == null || intent == null) return;

        String programTitle = intent.getStringExtra("extra_program_title");
        String channelName = intent.getStringExtra("extra_channel_name");

        // Missing extras fall back to generic French text, so a reminder is still shown.
        if (programTitle == null) programTitle = "Programme en direct";
        if (channelName == null) channelName = "Votre chaîne";

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Create Channel if necessary
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = b_2.d();
                b_2.q(channel);
                b_2.C(channel);
                // Re-creating a channel with an existing id does not duplicate it, so running this
                // on every alarm is harmless.
                notificationManager.createNotificationChannel(channel);
            }

            // Setup intent to open the app directly when tapped
            Intent tapIntent = new Intent(context, HomeActivity.class);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code comes from the clock, so each reminder gets its own PendingIntent
            // instead of overwriting an earlier one. The long is cut to int, which only needs to
            // differ, not be meaningful.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    (int) System.currentTimeMillis(),
                    tapIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // Build the notification
            ProgramInfo builder = new ProgramInfo(context, "epg_reminders_channel");
            builder.notification.icon = R.drawable.bg_btn;
            builder.contentTitle = ProgramInfo.limitLength("⏰ Rappel IPTVNOVA : ".concat(programTitle));
            builder.contentText = ProgramInfo.limitLength("Commence maintenant sur " + channelName + " ! Appuyez pour regarder.");
            // 16: auto-cancel when tapped
            builder.setFlag(16, true);
            builder.priority = 1;
            builder.contentIntent = pendingIntent;

            // Trigger notification with unique ID
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        }
    }
}
