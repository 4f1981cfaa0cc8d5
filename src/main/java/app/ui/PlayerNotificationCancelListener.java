/*
 * Stops the fragment's player when the user swipes away its media notification.
 */
package app.ui;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

/**
 * Handle the "cancel" action on the player's media-style notification — when the user swipes
 * the media notification away, stop playback. Otherwise no-op.
 */
public final class PlayerNotificationCancelListener implements PlayerNotificationManager.NotificationListener {

    public final LiveFragment f;

    public PlayerNotificationCancelListener(LiveFragment fragment) {
        this.f = fragment;
    }

    @Override
    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
        // A cancellation the user did not cause leaves playback running.
        if (dismissedByUser) {
            Player player = f.player;
            if (player != null) {
                player.stop();
            }
        }
    }
}
