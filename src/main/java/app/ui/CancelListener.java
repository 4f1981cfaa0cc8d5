/*
 * Reacts to a dialog being cancelled. The kind value picks the meaning of the held object: kind 0
 * holds SharedPreferences and records the time, and any other kind holds a VideoPlayerActivity
 * whose player resumes.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.android.exoplayer2.Player;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.VideoPlayerActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object activity;

    public CancelListener(Object obj, int i) {
        this.kind = i;
        this.activity = obj;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                SharedPreferences sharedPreferences = (SharedPreferences) this.activity;
                // Stored as wall-clock milliseconds, so a later check can measure how long it has
                // been since the prompt was cancelled.
                sharedPreferences.edit().putLong("last_rating_prompt_time", System.currentTimeMillis()).apply();
                return;
            default:
                Player player = ((VideoPlayerActivity) this.activity).exoPlayer;
                // A null player means there is nothing to resume, so the cancel has no effect.
                if (player != null) {
                    player.play();
                    return;
                }
                return;
        }
    }
}
