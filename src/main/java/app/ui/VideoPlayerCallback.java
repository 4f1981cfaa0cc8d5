/*
 * Reacts to the outcome of the video player's content lock. release clears the lock and resumes
 * playback, while a timeout closes the player.
 */
package app.ui;

import app.ads.Releasable;
import app.ads.TimeoutCallback;

import com.zallavo.iptvnova.VideoPlayerActivity;

public final class VideoPlayerCallback implements Releasable, TimeoutCallback {
    public final int mode;
    public final VideoPlayerActivity activity;

    public VideoPlayerCallback(VideoPlayerActivity videoPlayerActivity, int i) {
        this.mode = i;
        this.activity = videoPlayerActivity;
    }

    @Override
    public void release() {
        // The PIN was entered: the stream may play from now on.
        this.activity.contentLocked = false;
        if (this.activity.exoPlayer == null) {
            return;
        }
        this.activity.exoPlayer.play();
    }

    @Override
    public void onTimeout() {
        // Both modes end the activity, so mode does not change what a timeout does.
        switch (this.mode) {
            case 1:
                this.activity.finish();
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
