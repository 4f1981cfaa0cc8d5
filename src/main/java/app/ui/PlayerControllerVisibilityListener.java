/*
 * Mirrors StyledPlayerView's controller visibility onto the activity's own controls and reapplies
 * window insets after each change. The fullscreenButton stays visible while the controller is
 * hidden only when the player is locked.
 */
package app.ui;

import app.profile.ActiveProfileHolder;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.zallavo.iptvnova.VideoPlayerActivity;

public final class PlayerControllerVisibilityListener implements StyledPlayerView.ControllerVisibilityListener {
    public final VideoPlayerActivity activity;

    public PlayerControllerVisibilityListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onVisibilityChanged(int n) {
        VideoPlayerActivity videoPlayerActivity = this.activity;
        // Visibility 0 (View.VISIBLE) shows the custom controls and fullscreenButton along with
        // the controller.
        if (n == 0) {
            videoPlayerActivity.showControls();
            videoPlayerActivity.fullscreenButton.setVisibility(0);
            ActiveProfileHolder.ApplyWindowInsets(videoPlayerActivity);
            return;
        }
        videoPlayerActivity.hideControls();
        ActiveProfileHolder.ApplyWindowInsets(videoPlayerActivity);
        // Once the controller hides, fullscreenButton stays visible only while locked; otherwise
        // it becomes GONE (8).
        if (videoPlayerActivity.locked) {
            videoPlayerActivity.fullscreenButton.setVisibility(0);
            return;
        }
        videoPlayerActivity.fullscreenButton.setVisibility(8);
    }
}
