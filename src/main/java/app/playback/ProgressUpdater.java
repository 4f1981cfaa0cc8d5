/*
 * One Runnable class whose kind picks both the behaviour and the type that owner is cast to. Kinds
 * 12 and 13 repost themselves one second later on the owner's handler, forming a loop that stops
 * as soon as its guard fails. Any other kind runs once. formatTime turns milliseconds into the
 * clock text used by the player tick.
 */
package app.playback;

import android.app.Activity;

import com.google.android.exoplayer2.ExoPlayer;
import com.zallavo.iptvnova.VideoPlayerActivity;

import java.util.Locale;

import app.ads.AdsManager;
import app.ui.SettingsFragment;

/**
 * Repeating or delayed UI tick; kind picks the owner: 12 settings countdown, 13 player progress,
 * 22 end of the home screen's ad cooldown.
 */
public final class ProgressUpdater implements Runnable {
    public final Object owner;
    public final int kind;

    public ProgressUpdater(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12: {
                // Refreshes the temporary-premium countdown once a second while shown.
                SettingsFragment fragment = (SettingsFragment) owner;
                // Once the fragment is detached the loop ends by not reposting; restarting it
                // needs a new post.
                if (!fragment.isAdded()) return;
                fragment.updateCountdown();
                fragment.mainHandler.postDelayed(this, 1000L);
                return;
            }
            case 13: {
                // Shows position / duration while playing, once a second.
                VideoPlayerActivity activity = (VideoPlayerActivity) owner;
                ExoPlayer player = activity.exoPlayer;
                // A paused or released player stops the loop, so it has to be posted again when
                // playback resumes.
                if (player == null || !player.isPlaying()) return;
                long duration = player.getDuration();
                // For live or unknown-length streams getDuration is C.TIME_UNSET, which is
                // negative, so the text is left alone but the loop keeps ticking.
                if (activity.infoText != null && duration > 0) {
                    activity.infoText.setText(formatTime(player.getCurrentPosition()) + " / " + formatTime(duration));
                }
                activity.handler.postDelayed(this, 1000L);
                return;
            }
            default:
                // The ad cooldown is over: load the next ads ahead of use.
                AdsManager.pendingCallback = null;
                AdsManager.prewarmAds((Activity) owner);
                return;
        }
    }

    /**
     * 83000 ms gives "01:23", 3723000 ms gives "1:02:03".
     */
    public static String formatTime(long ms) {
        // Sub-second remainders are dropped, so 999 ms gives "00:00"; the hour field appears only
        // from 3600000 ms on.
        long total = ms / 1000L;
        long h = total / 3600L, m = (total % 3600L) / 60L, s = total % 60L;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
