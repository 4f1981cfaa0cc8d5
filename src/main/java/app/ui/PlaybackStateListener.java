/*
 * Listens to the live fragment's player, and holds the fragment in f. On each state change it
 * shows the buffering view while buffering and hides it once ready, then hides the ad placeholder,
 * finding its views lazily. Errors are reported to analytics and trigger delayed retries, counted
 * in retryCount, which a return to STATE_READY clears.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.ads.PlaybackAnalyticsAdapter;
import retry.DelayedRetry;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import com.zallavo.iptvnova.R;

/**
 * Player.Listener for the live fragment that handles:
 *  • Buffering spinner show/hide
 *  • Hiding the ad placeholder while the activity is alive
 *  • Stream error reporting for analytics (callback to PlaybackAnalyticsAdapter)
 *  • Up to three delayed automatic retries after a playback error
 */
public final class PlaybackStateListener implements Player.Listener {

    public final LiveFragment f;
    /** Tracks how many automatic retries we've attempted for the current channel — capped to avoid infinite loop. */
    public int retryCount = 0;

    public PlaybackStateListener(LiveFragment fragment) {
        this.f = fragment;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Idle and ended states neither show nor hide the spinner. They leave it as it was.
        boolean isBuffering = (playbackState == Player.STATE_BUFFERING);
        
        // ── System Buffering Spinner ───────────────────────────────────────
        if (f.bufferingView != null) {
            if (isBuffering) {
                f.bufferingView.setVisibility(View.VISIBLE);
            } else if (playbackState == Player.STATE_READY) {
                // The counter reset sits inside the bufferingView null check, so it happens only
                // while that view exists.
                f.bufferingView.setVisibility(View.GONE);
                // Successfully started playing -> reset retry counter
                retryCount = 0;
            }
        }

        // The ad views below are looked up from the fragment's view, so the method stops here once
        // the view or activity is gone.
        if (f.getView() == null || f.getActivity() == null) return;

        // Cache UI elements if missing
        if (f.adPlaceholder == null) {
             f.adPlaceholder = f.getView().findViewById(R.id.ad_placeholder_container);
             f.adContainer = f.getView().findViewById(R.id.native_ad_container);
             TextView adLabel = f.getView().findViewById(R.id.ad_label_text);
             f.closeAdButton = f.getView().findViewById(R.id.close_ad_button);
        }

        // Hide the ad placeholder as long as the activity is still alive
        if (f.adPlaceholder != null && f.adContainer != null && f.closeAdButton != null) {
            AdManager.getInstance();
            Activity activity = f.getActivity();
            View adPlaceholder = f.adPlaceholder;
            FrameLayout adContainer = f.adContainer;
            Button closeAdButton = f.closeAdButton;
            // Views are not touched once the activity is finishing or destroyed.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                    && adPlaceholder != null && adContainer != null && closeAdButton != null) {
                adPlaceholder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Error path. Reports the error to analytics and schedules up to three
     * delayed automatic retries.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        // ── 1. Analytics Tracking ───────────────────────────────────────────
        if (f.getContext() != null && f.currentChannel != null) {
            // Errors are logged only while a context and a current channel exist. The content type
            // is always "live".
            PlaybackAnalyticsAdapter.getAnalytics(f.getContext())
                    .logPlaybackError(error.errorCode, "live", f.currentChannel.name, error.getMessage());
        }

        // ── 2. Automatic Retry Loop ─────────────────────────────────────────
        if (f.player != null && f.getActivity() != null) {
            // The first three errors each schedule a retry, and a fourth is not retried until
            // STATE_READY resets the count. For example, errors 1 to 3 raise the count to 3, and
            // error 4 finds 3 < 3 false.
            if (retryCount < 3) {
                retryCount++;
                // Wait 2 seconds before retrying.
                f.retryHandler.postDelayed(new DelayedRetry(this, 19), 2000);
            }
        }
    }

}
