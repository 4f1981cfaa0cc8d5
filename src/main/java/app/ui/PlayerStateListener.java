/*
 * Finishes swapping in a background player on LiveFragment. When the player this listener watches
 * is the fragment's current backgroundPlayer and reaches state 3 (ready), the old foreground
 * player is released. The background player then takes its place at full volume and is attached to
 * the view. Other states, and events from a player no longer held as backgroundPlayer, are
 * ignored.
 */
package app.ui;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

public final class PlayerStateListener implements Player.Listener {
    public final LiveFragment fragment;
    public final ExoPlayer player;

    public PlayerStateListener(LiveFragment liveFragment, ExoPlayer exoPlayer) {
        this.fragment = liveFragment;
        this.player = exoPlayer;
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        if (i == 3 && this.player == this.fragment.backgroundPlayer) {
            Player player = this.fragment.player;
            if (player != null) {
                // The old player is released before the field is overwritten; otherwise its
                // reference would be lost while it still holds resources.
                player.release();
            }
            LiveFragment liveFragment = this.fragment;
            liveFragment.player = liveFragment.backgroundPlayer;
            liveFragment.backgroundPlayer = null;
            liveFragment.player.setVolume(1.0f);
            PlayerView playerView = liveFragment.playerView;
            if (playerView != null) {
                playerView.setPlayer(liveFragment.player);
            }
        }
    }
}
