/*
 * Serves many VideoPlayerActivity buttons with one click listener, with the code fixed at
 * construction choosing the action. Branches read and change activity fields such as exoPlayer,
 * resizeMode, locked, playerView and fullscreenButton, or call activity methods for tracks,
 * picture-in-picture, episodes and closing. Channel switching is sent as the ACTION_NEXT_CHANNEL
 * and ACTION_PREV_CHANNEL broadcasts, and code 0 falls through to the next-channel broadcast after
 * the switch.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.database.PreferenceStore;
import app.timer.SleepTimerHolder;
import com.google.android.exoplayer2.Player;
import com.zallavo.iptvnova.VideoPlayerActivity;

public final class PlayerClickListener2 implements View.OnClickListener {
    /**
     * Codes: 0 next channel, 1 previous channel, 2 premium dialog, 3 lock, 4 next episode, 5
     * close, 6 resize cycle, 7 and 8 track selectors, 9 picture-in-picture, 10 sleep timer, and 12
     * to 14 media keys. Code 11 and any other code open an external player.
     */
    public final int action;
    public final VideoPlayerActivity activity;

    public PlayerClickListener2(VideoPlayerActivity videoPlayerActivity, int n) {
        this.action = n;
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        int n = this.action;
        VideoPlayerActivity activity = this.activity;
        switch (n) {
            // Codes outside 0 to 14 hand the stream to an external video app through a chooser.
            // With no URL, or an empty one, only a toast is shown.
            default: {
                String streamUrl = activity.streamUrl;
                if (streamUrl != null && !streamUrl.isEmpty()) {
                    try {
                        Player player = activity.exoPlayer;
                        if (player != null) {
                            // The local player is paused before the hand-off, so it does not keep
                            // playing behind the chooser.
                            player.pause();
                        }
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.parse(activity.streamUrl), "video/*");
                        TextView textView = activity.titleView;
                        // Falls back to "IPTV Stream" when there is no title view or its text is
                        // null.
                        String title = textView != null && textView.getText() != null ? activity.titleView.getText().toString() : "IPTV Stream";
                        intent.putExtra("title", title);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(Intent.createChooser(intent, activity.getString(2131886649)));
                    }
                    catch (Exception exception) {
                        // Any exception while building or starting the chooser intent ends in this
                        // toast.
                        Toast.makeText(activity, activity.getString(2131886620), 0).show();
                    }
                    return;
                }
                Toast.makeText(activity, 2131886297, 0).show();
                return;
            }
            case 12:
            case 13:
            case 14: {
                // Play/pause, rewind and forward act as the remote's media keys (no seek on live).
                int[] keys = {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD};
                // keys[n - 12] maps 12 to play/pause, 13 to rewind and 14 to fast-forward. Only a
                // key-down event is dispatched.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keys[n - 12]));
                return;
            }
            case 10: {
                SleepTimerHolder.show(activity, new VideoPlayerCallback(activity, 1));
                return;
            }
            case 9: {
                activity.enterPictureInPicture();
                return;
            }
            case 8: {
                activity.showTrackSelector(1);
                return;
            }
            case 7: {
                activity.showTrackSelector(3);
                return;
            }
            case 6: {
                int resizeMode = activity.resizeMode;
                // Cycles resize modes 0 (fit), then 3 (fill), then 4 (zoom), then back to 0. Any
                // other current value resets to fit.
                if (resizeMode != 0) {
                    if (resizeMode != 3) {
                        activity.resizeMode = 0;
                        activity.showSeekOverlay("Fit");
                    } else {
                        activity.resizeMode = 4;
                        activity.showSeekOverlay("Zoom");
                    }
                } else {
                    activity.resizeMode = 3;
                    activity.showSeekOverlay("Fill");
                }
                // The chosen mode is kept in pref_player_aspect_ratio, which initializePlayer reads.
                n = activity.resizeMode;
                // The value comes first and the preference key second in this putString call.
                PreferenceStore.getInstance(activity).putString(n == 3 ? "fill" : n == 4 ? "zoom" : "fit", "pref_player_aspect_ratio");
                activity.playerView.setResizeMode(n);
                return;
            }
            case 5: {
                // The player is released before the activity finishes.
                activity.releasePlayer();
                activity.finish();
                return;
            }
            case 4: {
                activity.playNextEpisode();
                return;
            }
            case 3: {
                // The icon is chosen from the state before the toggle. Locking disables the
                // controller and hides the controls but leaves fullscreenButton visible, while
                // unlocking re-enables and shows them.
                boolean bl = activity.locked;
                activity.locked = !bl;
                if (!bl) {
                    activity.fullscreenButton.setImageResource(2131231187);
                } else {
                    activity.fullscreenButton.setImageResource(2131231188);
                }
                if (activity.locked) {
                    activity.playerView.setUseController(false);
                    activity.hideControls();
                    activity.fullscreenButton.setVisibility(0);
                    Toast.makeText(activity, 2131886431, 0).show();
                    return;
                }
                activity.playerView.setUseController(true);
                activity.playerView.showController();
                activity.showControls();
                Toast.makeText(activity, 2131886430, 0).show();
                return;
            }
            case 2: {
                String message = activity.getString(2131886687);
                // Playback is paused only if it is running. The dialog's buttons and cancel are
                // handled by DialogClickListener2 codes 1 and 2 and CancelListener code 1.
                if (activity.exoPlayer != null && activity.exoPlayer.isPlaying()) {
                    activity.exoPlayer.pause();
                }
                new AlertDialog.Builder(activity).setTitle("IPTVNOVA Premium \ud83d\udc8e").setMessage(message).setPositiveButton("Passer au Premium", new DialogClickListener2(activity, 1)).setNegativeButton("Annuler", new DialogClickListener2(activity, 2)).setOnCancelListener(new CancelListener(activity, 1)).show();
                return;
            }
            case 1: {
                activity.sendBroadcast(new Intent("ACTION_PREV_CHANNEL"));
                return;
            }
            case 0: 
        }
        activity.sendBroadcast(new Intent("ACTION_NEXT_CHANNEL"));
    }
}
