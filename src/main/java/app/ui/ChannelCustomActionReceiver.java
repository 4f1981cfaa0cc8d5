/*
 * Supplies the player notification with Previous and Next buttons. createCustomActions builds a
 * map from an action key to a notification action whose PendingIntent broadcasts an
 * ACTION_PREV_CHANNEL or ACTION_NEXT_CHANNEL intent. getCustomActions then names which of those
 * keys to show, and in what order.
 */
package app.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChannelCustomActionReceiver implements PlayerNotificationManager.CustomActionReceiver {

    @Override
    public Map createCustomActions(Context context, int instanceId) {
        HashMap<String, NotificationCompat.Action> customActions = new HashMap<>();
        
        // Next Channel Action
        Intent intentNext = new Intent("ACTION_NEXT_CHANNEL");
        // Both PendingIntents use request code 0. They stay separate because their intent actions
        // differ, so FLAG_UPDATE_CURRENT does not overwrite one with the other.
        int immutableFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingNext = PendingIntent.getBroadcast(
                context, 0, intentNext, immutableFlags);
        // The map keys must match the strings returned by getCustomActions, or the button is not
        // shown.
        customActions.put("NEXT_CHANNEL", new NotificationCompat.Action(
                android.R.drawable.ic_media_next, "Next", pendingNext
        ));

        // Previous Channel Action
        Intent intentPrev = new Intent("ACTION_PREV_CHANNEL");
        PendingIntent pendingPrev = PendingIntent.getBroadcast(
                context, 0, intentPrev, immutableFlags);
        customActions.put("PREV_CHANNEL", new NotificationCompat.Action(
                android.R.drawable.ic_media_previous, "Previous", pendingPrev
        ));

        return customActions;
    }

    @Override
    public List<String> getCustomActions(Player player) {
        // The list order sets the button order, so Previous comes before Next.
        return Arrays.asList("PREV_CHANNEL", "NEXT_CHANNEL");
    }

    @Override
    public void onCustomAction(Player player, String action, Intent intent) {
    }
}
