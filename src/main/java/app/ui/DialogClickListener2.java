/*
 * Handles dialog buttons in the video player, with the action number choosing what a click does:
 * restart playback from the start, open a yearly subscription purchase, or simply resume.
 */
package app.ui;

import android.content.DialogInterface;

import app.ads.BillingManager;

import com.zallavo.iptvnova.VideoPlayerActivity;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int action;
    public final VideoPlayerActivity activity;

    public DialogClickListener2(VideoPlayerActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                // Both resumePosition and the player position are reset to zero. With no player
                // the click does nothing.
                if (this.activity.exoPlayer == null) {
                    return;
                }
                this.activity.resumePosition = 0L;
                this.activity.exoPlayer.seekTo(0L);
                this.activity.exoPlayer.play();
                return;
            case 1:
                VideoPlayerActivity videoPlayerActivity = this.activity;
                // A fresh BillingManager is built on each click and asked for the
                // premium_yearly_sub product, with a MultiCallbackHandler on this activity
                // receiving the result.
                new BillingManager(videoPlayerActivity, new MultiCallbackHandler(videoPlayerActivity, 0)).queryProductDetails("premium_yearly_sub", null);
                return;
            default:
                if (this.activity.exoPlayer == null) {
                    return;
                }
                this.activity.exoPlayer.play();
                return;
        }
    }
}
