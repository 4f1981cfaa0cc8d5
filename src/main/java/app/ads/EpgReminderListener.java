/*
 * Schedules a wake-up alarm that broadcasts a program reminder when the user picks an option in a
 * dialog. The option index decides how many minutes before the program start the alarm fires. The
 * alarm intent carries the title and channel to the receiver, and a toast reports whether
 * scheduling worked.
 */
package app.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.zallavo.iptvnova.util.EpgReminderReceiver;

public final class EpgReminderListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String channelName;
    public final String programTitle;
    /**
     * Start time in seconds; onClick converts it to milliseconds.
     */
    public final long programStart;

    public EpgReminderListener(long programStart, Context context, String channelName, String programTitle) {
        this.programStart = programStart;
        this.context = context;
        this.channelName = channelName;
        this.programTitle = programTitle;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // programStart is in seconds; remind 5 or 10 minutes ahead, or at the start itself
        long advanceMin = which == 0 ? 5 : which == 1 ? 10 : 0;
        // Example: a start of 1,000,000 s with which 1 gives (1,000,000 - 600) * 1000 =
        // 999,400,000 ms.
        long triggerMs = (this.programStart - advanceMin * 60) * 1000L;

        // A trigger time that has already passed is moved to five seconds from now, so a late
        // choice still fires.
        if (triggerMs < System.currentTimeMillis()) {
            triggerMs = System.currentTimeMillis() + 5000;
        }

        AlarmManager alarmMgr = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr == null) {
            return;
        }

        Intent alarmIntent = new Intent(this.context, EpgReminderReceiver.class);
        alarmIntent.putExtra("extra_program_title", this.programTitle);
        alarmIntent.putExtra("extra_channel_name", this.channelName);

        // The request code comes from channel plus title, so setting the same reminder again
        // replaces its pending alarm instead of adding a second one.
        PendingIntent pending = PendingIntent.getBroadcast(this.context, (this.channelName + this.programTitle).hashCode(), alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            alarmMgr.setExactAndAllowWhileIdle(android.app.AlarmManager.RTC_WAKEUP, triggerMs, pending);

            Toast.makeText(this.context, "✅ Rappel programmé pour \"" + this.programTitle + "\" !", Toast.LENGTH_LONG).show();
        } catch (SecurityException e) {
            // Exact alarms not permitted: fall back to an inexact one
            alarmMgr.set(android.app.AlarmManager.RTC_WAKEUP, triggerMs, pending);

            Toast.makeText(this.context, "✅ Rappel programmé !", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any other exception from scheduling only shows an error toast.
            Toast.makeText(this.context, "Impossible de programmer le rappel.", Toast.LENGTH_SHORT).show();
        }
    }
}
