/*
 * Broadcast receiver that turns the control_type extra into play or pause on the owning activity's
 * player. It then has the activity rebuild its picture-in-picture parameters.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallavo.iptvnova.VideoPlayerActivity;

/**
 * Receives the picture-in-picture play/pause actions ("MEDIA_CONTROL", extra control_type: 1 play,
 * 2 pause) for VideoPlayerActivity (kind 8).
 */
public final class MediaControlReceiver extends BroadcastReceiver {
    public final int kind;
    public final VideoPlayerActivity activity;

    public MediaControlReceiver(VideoPlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and so is a broadcast that arrives while the player is null,
        // so a late broadcast never touches a missing player.
        if (intent == null || !"MEDIA_CONTROL".equals(intent.getAction()) || activity.exoPlayer == null) {
            return;
        }
        // A missing extra reads as 0, which matches neither branch, but the PiP parameters are
        // still rebuilt.
        int controlType = intent.getIntExtra("control_type", 0);
        if (controlType == 1) {
            activity.exoPlayer.play();
        } else if (controlType == 2) {
            activity.exoPlayer.pause();
        }
        // The PiP action is rebuilt so it shows the new state.
        activity.updatePipParams();
    }
}
