/*
 * Ties ExoPlayer events to a VideoPlayerActivity. The progress runnable is posted while playback
 * runs and removed when it stops, a finished episode starts the next one, and any player error
 * shows a short toast.
 */
package app.ui;

import android.os.Handler;
import android.widget.Toast;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.zallavo.iptvnova.VideoPlayerActivity;

import app.playback.ProgressUpdater;

public final class PlayerListener implements Player.Listener {
    public final VideoPlayerActivity activity;

    public PlayerListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        ProgressUpdater progressUpdater = this.activity.controllerVisibilityRunnable;
        Handler handler = this.activity.handler;
        if (isPlaying) {
            handler.post(progressUpdater);
        } else {
            handler.removeCallbacks(progressUpdater);
        }
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // 4 is Player.STATE_ENDED, and the next episode plays only for a series that has a next
        // URL.
        if (playbackState == 4 && this.activity.isSeries && this.activity.nextUrl != null) {
            this.activity.playNextEpisode();
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        Toast.makeText(this.activity, "Playback failed after retry", 0).show();
    }
}
