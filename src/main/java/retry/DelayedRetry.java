/*
 * One Runnable class serving many posters: kind picks both the job and the type that target is
 * cast to. A wrong pairing fails with ClassCastException only when the runnable runs. Several jobs
 * reach their screen through a wrapper (MultiTypeHandler, PlaybackStateListener,
 * PlaybackAnalyticsAdapter, ActionDispatcher or VideoPlayerListener) and read a field of it.
 */
package retry;

import android.view.View;

import app.database.DataHelper;
import app.support.ActionDispatcher;
import app.ui.ButtonClickListener;
import app.ui.LiveFragment;
import app.ui.MoviesFragment;
import app.ui.PlaybackStateListener;
import app.ui.SeriesFragment;
import app.ui.SettingsFragment;
import app.ui.VideoPlayerListener;
import app.ui.dispatch.MultiTypeHandler;
import app.ads.PlaybackAnalyticsAdapter;

import com.zallavo.iptvnova.CategoryFilterActivity;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.MovieDetailActivity;
import com.zallavo.iptvnova.VideoPlayerActivity;

/**
 * Merged Runnable: the kind picks the job, the target is the object that posted it.
 */
public final class DelayedRetry implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedRetry(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 17:
                // A category checkbox was toggled: the save button follows the list.
                ((CategoryFilterActivity) target).updateButtonState();
                return;
            case 18: {
                // Premium status changed: re-applies the chrome, which shows or hides the ad slot.
                HomeActivity activity = (HomeActivity) ((MultiTypeHandler) target).target;
                // Passing the current chromeVisible back re-runs setBarsVisible without changing
                // the visibility, so only its other work, the ad slot, changes.
                activity.setBarsVisible(activity.chromeVisible);
                return;
            }
            case 19: {
                // Live player retry after an error.
                LiveFragment f = ((PlaybackStateListener) target).f;
                // A null player is skipped, so a retry that arrives after the player was released
                // does nothing.
                if (f.player != null) {
                    // After an error the player must be prepared again before play can restart
                    // playback.
                    f.player.prepare();
                    f.player.play();
                }
                return;
            }
            case 20: {
                // Adds the movie to the watch history ("movie" rows of last_seen).
                MovieDetailActivity a = (MovieDetailActivity) target;
                // The activity's fields are read when the runnable runs, not when it was posted,
                // so the values current at that moment are stored.
                a.dataHelper.addWatchHistory("movie", a.movieId, a.movieTitle, a.moviePoster, a.movieUrl);
                return;
            }
            case 21: {
                // The movie categories call failed: the loading bar is hidden.
                MoviesFragment fragment = (MoviesFragment) ((PlaybackAnalyticsAdapter) target).target;
                if (fragment.loadingIndicator != null) fragment.loadingIndicator.setVisibility(View.GONE);
                return;
            }
            case 22:
                // Start-up job: opens the app database off the main thread.
                DataHelper.getInstance((android.content.Context) target);
                return;
            case 23: {
                // The series categories call failed: the loading bar is hidden.
                SeriesFragment fragment = (SeriesFragment) ((MultiTypeHandler) target).target;
                if (fragment.loadingBar != null) fragment.loadingBar.setVisibility(View.GONE);
                return;
            }
            case 24: {
                // After the privacy options form: the account views are refreshed.
                SettingsFragment fragment = (SettingsFragment) target;
                // isAdded skips a fragment that was detached between posting and running.
                if (fragment.isAdded()) fragment.refreshAccountViews();
                return;
            }
            case 25: {
                // Premium status changed: the account views are refreshed.
                SettingsFragment fragment = (SettingsFragment) ((ActionDispatcher) target).payload;
                if (fragment.isAdded()) fragment.refreshAccountViews();
                return;
            }
            // Every kind not listed above lands here, not only 26, so target must then be a
            // VideoPlayerListener.
            default: {
                // 26: player retry after an error.
                VideoPlayerActivity activity = ((VideoPlayerListener) target).activity;
                if (activity.exoPlayer != null) {
                    activity.exoPlayer.prepare();
                    activity.exoPlayer.play();
                }
            }
        }
    }
}
