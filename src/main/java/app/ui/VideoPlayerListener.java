/*
 * Reacts to ExoPlayer events for the VideoPlayerActivity and works on that activity's fields
 * directly. Playing starts the progress updater and stopping removes it. State changes drive the
 * buffering overlay, attach the audio booster once ready, hide the cast view, and at the end
 * either play the next episode or restart a live stream. Errors are reported to analytics; an HTTP
 * 403 under one of two handled error codes rebuilds the player at the same position, and other
 * errors retry after two seconds up to a limit. The activity's unusedIndex is the retry counter
 * shared by these callbacks: errors raise it and the start of playback resets it to 0.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.zallavo.iptvnova.VideoPlayerActivity;

import app.ads.AdManager;
import app.ads.AppExecutors;
import app.ads.PlaybackAnalyticsAdapter;
import app.database.PreferenceStore;
import app.media.HttpSourceFactory;
import app.playback.AudioBoosterController;
import app.playback.ProgressUpdater;
import retry.DelayedRetry;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;

public final class VideoPlayerListener implements Player.Listener {
    public final VideoPlayerActivity activity;

    public VideoPlayerListener(VideoPlayerActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
        VideoPlayerActivity videoPlayerActivity = this.activity;
        Handler handler = videoPlayerActivity.handler;
        ProgressUpdater progressUpdater = videoPlayerActivity.controllerVisibilityRunnable;
        // Resetting the counter here means only consecutive failures, with no playback in between,
        // count toward the retry limit.
        if (z) {
            videoPlayerActivity.unusedIndex = 0;
            handler.post(progressUpdater);
        } else {
            // Removes any pending run of the progress updater while playback is not running.
            handler.removeCallbacks(progressUpdater);
        }
        // Picture-in-picture parameters are refreshed on every change, whether playing or not.
        if (videoPlayerActivity.isInPictureInPictureMode()) {
            videoPlayerActivity.updatePipParams();
        }
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // State 2 is Player.STATE_BUFFERING and 3 is STATE_READY; other states leave the overlay
        // as it was.
        boolean isBuffering = playbackState == 2;
        VideoPlayerActivity videoPlayerActivity = this.activity;
        View view = videoPlayerActivity.infoOverlay;
        if (view != null) {
            if (isBuffering) {
                view.setVisibility(0);
                TextView textView = videoPlayerActivity.infoText;
                if (textView != null) {
                    textView.setText(2131886668);
                }
            } else if (playbackState == 3) {
                view.setVisibility(8);
                AudioBoosterController audioBoosterController = videoPlayerActivity.loudnessHolder;
                if (audioBoosterController != null && videoPlayerActivity.exoPlayer != null) {
                    // The audio booster is attached every time the player reaches the ready state,
                    // as long as both the booster and the player exist.
                    audioBoosterController.attach(videoPlayerActivity.exoPlayer);
                }
            }
        }
        if (isBuffering && videoPlayerActivity.streamUrl != null) {
            ExecutorService executor = AppExecutors.singleExec;
        }
        // The cast-related views are looked up lazily on the first state change. If castViewKey is
        // not found, the lookup is repeated on later changes.
        if (videoPlayerActivity.castViewKey == null) {
            videoPlayerActivity.castViewKey = videoPlayerActivity.findViewById(2131362785);
            videoPlayerActivity.overlayView = (FrameLayout) videoPlayerActivity.findViewById(2131362779);
            TextView castLabel = (TextView) videoPlayerActivity.findViewById(2131363273);
            videoPlayerActivity.overlayButton = (Button) videoPlayerActivity.findViewById(2131362124);
        }
        if (videoPlayerActivity.castViewKey != null && videoPlayerActivity.overlayView != null && videoPlayerActivity.overlayButton != null) {
            AdManager.getInstance().getClass();
            // The cast view is hidden only while the activity is alive and all three looked-up
            // views exist.
            if (!videoPlayerActivity.isFinishing() && !videoPlayerActivity.isDestroyed()) {
                View view2 = videoPlayerActivity.castViewKey;
                if (view2 != null) {
                    FrameLayout frameLayout = videoPlayerActivity.overlayView;
                    if (!(frameLayout == null || videoPlayerActivity.overlayButton == null)) {
                        view2.setVisibility(8);
                    }
                }
            }
        }
        // State 4 is STATE_ENDED. The next episode plays automatically only for a series with a
        // next URL and the auto-next preference on; the preference defaults to true.
        if (playbackState == 4) {
            if (!videoPlayerActivity.isSeries || videoPlayerActivity.nextUrl == null || !((SharedPreferences) PreferenceStore.getInstance(videoPlayerActivity).preferences).getBoolean("pref_player_auto_next_episode", true)) {
                StyledPlayerView styledPlayerView = videoPlayerActivity.playerView;
                if (styledPlayerView != null) {
                    styledPlayerView.showController();
                }
                // A live item that ends is moved to its default position, prepared and played
                // again. Otherwise the controller stays visible and only the picture-in-picture
                // parameters are refreshed.
                if (videoPlayerActivity.exoPlayer.isCurrentMediaItemLive()) {
                    videoPlayerActivity.exoPlayer.seekToDefaultPosition();
                    videoPlayerActivity.exoPlayer.prepare();
                    videoPlayerActivity.exoPlayer.play();
                    return;
                } else if (videoPlayerActivity.isInPictureInPictureMode()) {
                    videoPlayerActivity.updatePipParams();
                    return;
                } else {
                    return;
                }
            } else {
                videoPlayerActivity.playNextEpisode();
            }
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        Log.e("VideoPlayer", "Playback error code: " + error.errorCode, error);
        VideoPlayerActivity videoPlayerActivity = this.activity;
        // Live takes precedence over series when labelling the content type for analytics.
        PlaybackAnalyticsAdapter.getAnalytics(videoPlayerActivity).logPlaybackError(error.errorCode, videoPlayerActivity.isLive ? "live" : videoPlayerActivity.isSeries ? "series" : "movie", videoPlayerActivity.streamTitle, error.getMessage());
        Throwable cause = error.getCause();
        int i = error.errorCode;
        // A 403 status reached through either handled error code is handled apart from other
        // failures: the player is rebuilt rather than retried, and the retry counter is left
        // unchanged.
        if ((i == 2004 || i == 2003) && (cause instanceof HttpDataSource.InvalidResponseCodeException) && ((HttpDataSource.InvalidResponseCodeException) cause).responseCode == 403) {
            Toast.makeText(videoPlayerActivity, 2131886669, 0).show();
            Player player = videoPlayerActivity.exoPlayer;
            if (player != null) {
                // The position and media item are read before release, because the released player
                // is discarded and replaced.
                long seekPos = player.getCurrentPosition();
                MediaItem currentMedia = videoPlayerActivity.exoPlayer.getCurrentMediaItem();
                videoPlayerActivity.exoPlayer.release();
                videoPlayerActivity.exoPlayer = null;
                Context context = videoPlayerActivity;
                // Buffers between 15000 and 45000 ms and starts playback after 1000 ms, or 1500 ms
                // after a rebuffer. The allocator uses 65536-byte segments and trims them on
                // reset.
                DefaultLoadControl lc = new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, 65536)).setPrioritizeTimeOverSizeThresholds(true).setBufferDurationsMs(15000, 45000, 1000, 1500).build();
                DefaultRenderersFactory rf = new DefaultRenderersFactory(context).setEnableDecoderFallback(true);
                // The rebuilt player keeps the activity's trackSelector, uses 10-second seek steps
                // and sends a fixed user agent for HTTP requests.
                ExoPlayer rebuilt = new ExoPlayer.Builder(videoPlayerActivity).setRenderersFactory(rf).setMediaSourceFactory(new DefaultMediaSourceFactory(HttpSourceFactory.createDataSourceFactory(context, "Mozilla/5.0 (Linux; Android 10; SM-G973F) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.138 Mobile Safari/537.36"))).setLoadControl(lc).setSeekBackIncrementMs(10000).setSeekForwardIncrementMs(10000).setTrackSelector(videoPlayerActivity.trackSelector).setHandleAudioBecomingNoisy(true).build();
                videoPlayerActivity.exoPlayer = rebuilt;
                videoPlayerActivity.playerView.setPlayer(rebuilt);
                // The rebuilt player is given a PlayerListener for its events.
                videoPlayerActivity.exoPlayer.addListener(new PlayerListener(videoPlayerActivity));
                // A media item with a local configuration is recreated from its URI, falling back
                // to the old item if that returns null. An item without one is reused as it is,
                // and with no item at all the new player stays empty.
                if (currentMedia == null || currentMedia.localConfiguration == null) {
                    if (currentMedia != null) {
                        videoPlayerActivity.exoPlayer.setMediaItem(currentMedia);
                        videoPlayerActivity.exoPlayer.prepare();
                        videoPlayerActivity.exoPlayer.seekTo(seekPos);
                        videoPlayerActivity.exoPlayer.play();
                        return;
                    }
                    return;
                }
                MediaItem freshItem = HttpSourceFactory.createMediaItem(currentMedia.localConfiguration.uri.toString());
                VideoPlayerActivity videoPlayerActivity2 = this.activity;
                videoPlayerActivity2.exoPlayer.setMediaItem(freshItem != null ? freshItem : currentMedia);
                videoPlayerActivity2.exoPlayer.prepare();
                videoPlayerActivity2.exoPlayer.seekTo(seekPos);
                videoPlayerActivity2.exoPlayer.play();
                return;
            }
            return;
        }
        // A timeout or refused connection shows an extra message, then falls through to the
        // counted retry. ExoPlayer hands it over wrapped in an HttpDataSourceException.
        Throwable root = cause != null && cause.getCause() != null ? cause.getCause() : cause;
        if ((root instanceof SocketTimeoutException) || (root instanceof ConnectException)) {
            Toast.makeText(videoPlayerActivity, 2131886671, 0).show();
        }
        // Example: the counter goes from 0 to 1 and then 1 to 2, each time with a short notice and
        // a retry 2000 ms later. The third error reaches 3, shows the long notice and stops
        // retrying.
        int i3 = videoPlayerActivity.unusedIndex + 1;
        videoPlayerActivity.unusedIndex = i3;
        if (i3 >= 3) {
            Toast.makeText(videoPlayerActivity, 2131886670, 1).show();
            return;
        }
        Toast.makeText(videoPlayerActivity, 2131886670, 0).show();
        // No retry is scheduled once the player is gone or the activity is finishing or destroyed.
        if (videoPlayerActivity.exoPlayer != null && !videoPlayerActivity.isFinishing() && !videoPlayerActivity.isDestroyed()) {
            videoPlayerActivity.handler.postDelayed(new DelayedRetry(this, 26), 2000);
        }
    }
}
