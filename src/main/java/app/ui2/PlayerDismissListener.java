/*
 * Dismiss handler for a dialog with a preview player: it clears VideoPlayerActivity.isActive,
 * detaches the player view, releases the player and reapplies the active profile's theme to the
 * fragment's activity. Mode 0 expects the player inside a one-element ExoPlayer array, as
 * PlaybackStarter fills it, and any other mode expects an ExoPlayer directly. A null view or
 * player is skipped, and the theme step is skipped once the fragment has no activity.
 */
package app.ui2;

import android.content.DialogInterface;

import app.profile.ActiveProfileHolder;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.zallavo.iptvnova.VideoPlayerActivity;

public final class PlayerDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final CatalogFragment host;
    public final StyledPlayerView playerView;
    public final Object player;

    public PlayerDismissListener(CatalogFragment host, StyledPlayerView playerView, Object player, int i) {
        this.mode = i;
        this.host = host;
        this.playerView = playerView;
        this.player = player;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        switch (mode) {
            case 0: {
                ExoPlayer[] exoPlayers = (ExoPlayer[]) player;
                this.host.getClass();
                VideoPlayerActivity.isActive = false;
                if (this.playerView != null) {
                    // Detached before release so that the view no longer holds a released player.
                    this.playerView.setPlayer(null);
                }
                // The slot is still null if playback never started, for example when the dialog
                // closed before the stream URL came back.
                if (exoPlayers[0] != null) {
                    exoPlayers[0].release();
                }
                if (this.host.getActivity() != null) {
                    ActiveProfileHolder.ApplyTheme(this.host.getActivity());
                    return;
                }
                return;
            }
            default: {
                ExoPlayer exoPlayer = (ExoPlayer) player;
                this.host.getClass();
                VideoPlayerActivity.isActive = false;
                if (this.playerView != null) {
                    this.playerView.setPlayer(null);
                }
                if (exoPlayer != null) {
                    exoPlayer.release();
                }
                if (this.host.getActivity() != null) {
                    ActiveProfileHolder.ApplyTheme(this.host.getActivity());
                    return;
                }
                return;
            }
        }
    }
}
