/*
 * Handles a dialog button by seeking the activity's player to the position captured at
 * construction and resuming playback. Nothing happens if the player is already null.
 */
package app.ui;

import com.zallavo.iptvnova.VideoPlayerActivity;

public final class SeekOnClickListener implements android.content.DialogInterface.OnClickListener {
    public final VideoPlayerActivity activity;
    public final long position;

    public SeekOnClickListener(VideoPlayerActivity target, long p) {
        this.activity = target;
        this.position = p;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        VideoPlayerActivity self = activity;
        if (self.exoPlayer != null) {
            self.exoPlayer.seekTo(position);
            self.exoPlayer.play();
        }
    }
}
