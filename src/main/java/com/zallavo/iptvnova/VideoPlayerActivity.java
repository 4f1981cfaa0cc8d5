/*
 * Plays a stream whose URL, title, id, resume position and next-episode data arrive as Intent
 * extras, either in ExoPlayer or by handing the URL to an external video app when the saved engine
 * preference or the external-player flag asks for it. onCreate reads the extras into fields and
 * wires views; onStart and onResume call initializePlayer, which builds the player only while
 * exoPlayer is null; onStop and onDestroy call releasePlayer, which saves progress on a background
 * thread and nulls exoPlayer so the next start rebuilds it. Remote-control keys,
 * Picture-in-Picture actions (sent as "MEDIA_CONTROL" broadcasts), Cast switching and the track
 * dialog all act on the shared exoPlayer, playerView and resumePosition fields. UI timers run on
 * one main-thread handler. The static isActive flag is raised in onStart and lowered on finish,
 * stop or destroy unless keepAliveOnStop, background play, PiP or a configuration change keeps it
 * raised.
 */
package com.zallavo.iptvnova;

import app.ads.AdManager;
import app.ads.AdsManager;
import app.ads.BillingManager;
import app.ads.PlaybackAnalyticsAdapter;

import androidx.appcompat.app.AppCompatActivity;

import app.profile.ActiveProfileHolder;

import app.playback.AudioBoosterController;
import app.playback.ProgressUpdater;

import app.util.AppUtils;

import app.media.HttpSourceFactory;

import app.util.FavoriteUtils;

import app.ui.DialogClickListener2;
import app.ui.GestureListener;
import app.ui.PlayerClickListener2;
import app.ui.PlayerControllerVisibilityListener;
import app.ui.PlayerOptionListener;
import app.ui.SeekOnClickListener;
import app.ui.VideoPlayerCallback;
import app.ui.VideoPlayerListener;
import app.ui.VideoPlayerRunnable;

import receivers.MediaControlReceiver;

import app.database.PreferenceStore;

import touch.TouchListener;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Rational;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * VideoPlayerActivity - Lecteur vidéo (ExoPlayer, Chromecast, PiP, lecteurs externes).
 */
public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of the activity; true from onStart until a finish,
     * stop or destroy that is not covered by one of the keep-alive conditions.
     */
    public static boolean isActive;

    /**
     * Null before the first initializePlayer and again after each releasePlayer, so every method
     * that touches it checks for null first or runs only after a build.
     */
    public ExoPlayer exoPlayer;
    /**
     * Replaced in onCreate by the "url" extra, which can be null; initializePlayer loads no media
     * when it is null or empty.
     */
    public String streamUrl = "";
    public StyledPlayerView playerView;
    public LinearLayout controlsLayout;

    // Contrôles
    public ImageButton rewindButton, forwardButton;
    public ImageButton playPauseButton;
    public ImageButton audioButton, subtitleButton;
    public ImageButton fullscreenButton;
    public ImageButton previousButton, nextButton;
    public TextView seekOverlayView;

    public TextView titleView;
    public TextView infoText;
    public View infoOverlay;

    // Cast : CastPlayer + MediaRouteButton
    public MediaRouteButton castButton;
    public CastPlayer castPlayer;
    public CastContext castContext;
    public PlaybackAnalyticsAdapter castSessionListener;

    public Button sleepTimerButton;

    public LinearLayout bottomSheetLayout;
    public FrameLayout bottomSheetFrame;
    public Button bottomSheetButton;

    public FrameLayout overlayView;
    public Button overlayButton;

    /**
     * Read from the "is_live" extra. It turns off key seeking, selects the live buffer tuning and
     * makes the analytics type "live".
     */
    public boolean isLive = false;
    /**
     * Milliseconds. Starts from the "position" extra and is overwritten with the current position
     * by releasePlayer and switchToCast, so it always holds the latest known point.
     */
    public long resumePosition = 0;
    public boolean isSeries = false;
    public String streamId = "";
    public String streamTitle = "";

    /**
     * Every delayed UI runnable is posted to this handler; onDestroy clears it with
     * removeCallbacksAndMessages(null) so none of them runs after the views are gone.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Rebuilt on every initializePlayer, so track preferences are reapplied each time the player
     * is recreated.
     */
    public DefaultTrackSelector trackSelector;

    /**
     * Wall-clock milliseconds of the last accepted key seek. Forward and rewind share it, so a
     * held key in either direction is throttled against both.
     */
    public long lastKeySeekTime = 0; // Système de Debounce pour bloquer le spam du tap

    // Audio booster (LoudnessEnhancer)
    public final AudioBoosterController loudnessHolder = new AudioBoosterController((byte) 0, 12);

    /**
     * Registered in onStart on API 26 and later for the "MEDIA_CONTROL" broadcasts that the PiP
     * actions built in updatePipParams send, and unregistered in onStop.
     */
    public final MediaControlReceiver castReceiver = new MediaControlReceiver(this, 8);
    /**
     * showSeekOverlay posts this 1500 ms after each seek and reschedules it on every new one.
     */
    public final VideoPlayerRunnable hideSeekRunnable = new VideoPlayerRunnable(this, 2);
    /**
     * showControls posts this 7000 ms after the controls are shown; hideControls removes it so an
     * early hide cannot be followed by a stale one.
     */
    public final VideoPlayerRunnable hideControlsRunnable = new VideoPlayerRunnable(this, 0);
    public final ProgressUpdater controllerVisibilityRunnable = new ProgressUpdater(this, 13);

    // Gestes (volume / luminosité / seek)
    public GestureDetector gestureDetector;
    public AudioManager audioManager;
    public int maxVolume;

    /**
     * Loaded from PreferenceStore in initializePlayer and applied to playerView there.
     */
    public int resizeMode = 0;
    public int unusedIndex = 0;

    /**
     * Mirrors the value passed to onPictureInPictureModeChanged. It blocks showControls, the
     * automatic play in onResume and the exit interstitial in releasePlayer.
     */
    public boolean inPictureInPicture = false;

    /**
     * Final and UNSPECIFIED, so onResume always takes its landscape branch.
     */
    public final int defaultOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Its hashCode is the key that onDestroy removes from AdManager's pendingHolders map.
     */
    public View castViewKey;

    /**
     * In this code it is read only in onCreate, to pick the icon of the fullscreen button.
     */
    public boolean locked = false;

    // Parental lock of the stream: playback waits until the PIN is entered.
    public boolean contentLocked = false;

    /**
     * Set by playNextEpisode before its interstitial. While it is true, finish, onStop and
     * onDestroy leave isActive raised.
     */
    public boolean keepAliveOnStop = false;

    // Navigation entre épisodes
    public String nextUrl = null;
    public String nextTitle = null;
    public String nextStreamId = null;

    // Suivi des gestes de swipe
    public float touchStartX = -1, touchStartY = -1;

    public VideoPlayerActivity() {
        new Handler(Looper.getMainLooper());
    }

    /**
     * Passe la lecture sur le CastPlayer à la position courante.
     */
    public static void switchToCast(VideoPlayerActivity activity) {
        // The current position is captured whenever a local player exists, playing or paused.
        Player player = activity.exoPlayer;
        // When there is no local player, resumePosition keeps its earlier value: either the Intent
        // position or the one saved by the last releasePlayer.
        if (player != null) {
            activity.resumePosition = activity.exoPlayer.getCurrentPosition();
            activity.exoPlayer.pause();
        }

        // Bascule le player au CastPlayer
        activity.playerView.setPlayer(activity.castPlayer);

        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString("com.google.android.gms.cast.metadata.TITLE", activity.titleView.getText().toString());
        String url = activity.streamUrl;
        new MediaInfo.Builder(url).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType("video/mp4")
                .setMetadata(movieMetadata).build();

        // The Cast item carries only the URL and a fixed video/mp4 MIME type. CastPlayer then
        // starts it at resumePosition, in milliseconds, so the receiver picks up where the local
        // player stopped.
        MediaItem chromeMediaItem = new MediaItem.Builder()
            .setUri(activity.streamUrl)
            .setMimeType("video/mp4")
            .build();

        activity.castPlayer.setMediaItem(chromeMediaItem, activity.resumePosition);
        activity.castPlayer.prepare();
        activity.castPlayer.play();
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Wraps the base context with the saved locale before anything else runs, so that every
        // resource lookup in this activity resolves in that language.
        super.attachBaseContext(AppUtils.applySavedLocale(base));
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled, and only while a player exists. Key-up events and
        // every key before the player is built go straight to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && exoPlayer != null) {
            int keyCode = event.getKeyCode();

            Log.d("RemoteControl", "🎮 Key Pressed: " + keyCode + " (" + KeyEvent.keyCodeToString(keyCode) + ")");

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:

                // Center and Enter fall through to the media play/pause case. Pausing always
                // works; playing is refused while the PIN is awaited, and the controls are shown
                // either way.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (exoPlayer.isPlaying()) {
                        exoPlayer.pause();
                    } else if (!contentLocked) {
                        exoPlayer.play();
                    }
                    showControls(); // Zapping interdit, on affiche juste les contrôles
                    return true;

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!isLive) {
                        long nowF = System.currentTimeMillis();
                        // Bouncer keys hold/spam
                        if (event.getRepeatCount() > 0 && nowF - lastKeySeekTime < 200) return true;
                        lastKeySeekTime = nowF; // Mettre à jour Debounce

                        // Avancer de 10 secondes
                        long duration = exoPlayer.getDuration();
                        // Example: at position 95000 with duration 100000, 105000 is clamped to
                        // 100000. When the duration is not known, the library reports it as a
                        // negative value, the clamp is skipped and the seek goes to the raw sum.
                        long newPos = exoPlayer.getCurrentPosition() + 10000;

                        // Ne pas dépasser la durée
                        if (duration > 0) {
                            newPos = Math.min(newPos, duration);
                        }
                        exoPlayer.seekTo(newPos);
                        showSeekOverlay("+10s");
                    }
                    // The key is consumed even on live streams, so left and right never reach the
                    // default focus navigation while a player exists.
                    return true;

                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (!isLive) {
                        long nowR = System.currentTimeMillis();
                        // Bouncer keys hold/spam
                        if (event.getRepeatCount() > 0 && nowR - lastKeySeekTime < 200) return true;
                        lastKeySeekTime = nowR; // Mettre à jour Debounce

                        // Reculer de 10 secondes
                        long newPos = Math.max(exoPlayer.getCurrentPosition() - 10000, 0);
                        exoPlayer.seekTo(newPos);
                        showSeekOverlay("-10s");
                    }
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    // Si les contrôles sont affichés, seulement les fermer et ne pas fermer le player
                    if (controlsLayout != null && controlsLayout.getVisibility() == View.VISIBLE) {
                        // The player view's hide animation first reports it visible, which would
                        // show the controls again: hide it before the controls.
                        if (playerView != null) {
                            playerView.hideController();
                        }
                        hideControls();
                        return true;
                    }
                    // Falls through to the default dispatch, which handles Back normally and
                    // closes the player.
                    break; // Fermer le lecteur
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void finish() {
        // A finish triggered while switching episodes keeps isActive raised for the activity that
        // follows.
        if (!keepAliveOnStop) {
            isActive = false;
        }
        super.finish();
    }

    /**
     * Entre en mode Picture-in-Picture (Android 8+).
     */
    public final void enterPictureInPicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The PiP actions are refreshed first so that the play/pause button matches the
            // player's state from the moment PiP opens.
            updatePipParams();
            try {
                // The aspect ratio follows the current size of the player view. The platform
                // rejects ratios outside its allowed range, so an extreme or zero-sized view
                // throws, and the catch shows the message as a toast.
                Rational rational = new Rational(playerView.getWidth(), playerView.getHeight());
                enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(rational).build());
                return;
            } catch (Exception e) {
                Toast.makeText(this, "PiP error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Toast.makeText(this, "PiP not supported on this device", Toast.LENGTH_SHORT).show();
    }

    public final void hideControls() {
        // Removing the pending hide and cancelling any running fade keeps a later callback or
        // animation end from changing visibility after this explicit hide.
        handler.removeCallbacks(hideControlsRunnable);
        controlsLayout.animate().cancel();
        controlsLayout.setVisibility(View.GONE);
    }

    /**
     * Passe à l'épisode suivant après un interstitiel.
     */
    public final void playNextEpisode() {
        if (nextUrl == null) {
            return;
        }
        // Set before the interstitial so that the activity being stopped, finished or destroyed
        // during the ad and the episode switch does not lower isActive.
        keepAliveOnStop = true;
        AdManager.getInstance().showInterstitial(this, "episode_switch", new VideoPlayerRunnable(this, 1));
    }

    public final void releasePlayer() {
        // The exit interstitial is requested only when the activity is really finishing outside
        // PiP; releases caused by onStop or a configuration change show none.
        if (isFinishing() && !inPictureInPicture) {
            AdManager.getInstance().showInterstitial(this, "exit_player", null);
        }

        if (playerView != null) {
            // The view is detached before the player is released so that it never keeps a
            // reference to a released player.
            playerView.setPlayer(null);
        }

        if (exoPlayer != null) {
            long finalDuration = 0;
            try { 
                // Sauvegarde de l'avancement pour les films et séries
                resumePosition = exoPlayer.getCurrentPosition(); 
                finalDuration = exoPlayer.getDuration();
                exoPlayer.stop(); 
                exoPlayer.clearMediaItems(); 
            } catch (Exception ignore) { }
            
            // Progress is saved only for a known stream after more than 10 s, e.g. 12000 ms is
            // saved and 8000 ms is not. It runs on a new thread with the application context,
            // which outlives the activity.
            if (streamId != null && !streamId.isEmpty() && resumePosition > 10000) {
                Context appCtx = getApplicationContext();
                new Thread(new app.ui.WatchProgressSaver(appCtx, finalDuration, resumePosition, streamId)).start();
            }
            
            // Libérer explicitement le LoudnessEnhancer
            if (loudnessHolder != null) {
                // The enhancer is disabled and released, then the holder is nulled so that a later
                // release cannot touch the freed effect again.
                LoudnessEnhancer enhancer = (LoudnessEnhancer) loudnessHolder.enhancer;
                if (enhancer != null) {
                    try { 
                        enhancer.setEnabled(false); 
                        ((LoudnessEnhancer) loudnessHolder.enhancer).release();
                    } catch(Exception ignore) {}
                    loudnessHolder.enhancer = null;
                }
            }
            
            try { exoPlayer.release(); } catch (Exception ignore) { }
            // Nulling the field is what lets onStart and onResume rebuild the player through
            // initializePlayer.
            exoPlayer = null;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes every configuration change that reaches this activity on to AdsManager.
        AdsManager.onConfigurationChanged(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        EdgeToEdge.enable(this);
        ActiveProfileHolder.SetStatusBar(getWindow(), false);

        super.onCreate(savedInstanceState);

        try {
            // When Cast cannot be initialised, castContext or castPlayer stays null. The Cast
            // button setup and the session listener are then skipped, and local playback works as
            // usual.
            castContext = CastContext.getSharedInstance(this);
            castPlayer = new CastPlayer(castContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The window feature must be requested before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player);

        ActiveProfileHolder.ApplyWindowInsets(this);

        // Initialisation des vues
        playerView = findViewById(R.id.player_view);
        controlsLayout = findViewById(R.id.controls_layout);

        rewindButton = findViewById(R.id.rewind_button);
        playPauseButton = findViewById(R.id.play_pause_button);
        forwardButton = findViewById(R.id.forward_button);
        audioButton = findViewById(R.id.audio_button);
        subtitleButton = findViewById(R.id.subtitle_button);
        fullscreenButton = findViewById(R.id.fullscreen_button);
        previousButton = findViewById(R.id.previous_button);
        nextButton = findViewById(R.id.next_button);
        titleView = findViewById(R.id.title_view);
        seekOverlayView = findViewById(R.id.seek_overlay);

        castButton = findViewById(R.id.media_route_button);
        if (castButton != null && castContext != null) {
            // Relie le bouton Cast au sélecteur de routes et l'enregistre
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
        }

        sleepTimerButton = findViewById(R.id.sleep_timer_button);
        infoOverlay = findViewById(2131362566);
        infoText = findViewById(2131363174);

        bottomSheetLayout = findViewById(R.id.bottom_sheet_ad_layout);
        bottomSheetFrame = findViewById(R.id.bottom_sheet_ad_frame);
        bottomSheetButton = findViewById(R.id.bottom_sheet_ad_button);

        // The banner loads only when both of its containers exist in the layout.
        if (bottomSheetLayout != null && bottomSheetFrame != null) {
            AdManager.getInstance().loadBanner(this, bottomSheetLayout, bottomSheetFrame, bottomSheetButton);
        }

        // === LIVE BADGE ===
        View liveBadge = findViewById(R.id.live_badge);
        if (liveBadge != null) {
            // Reads "is_live" directly because the isLive field is not set until further down.
            liveBadge.setVisibility(getIntent().getBooleanExtra("is_live", false) ? View.VISIBLE : View.GONE);
        }

        // Top controls
        ImageButton closeBtn = findViewById(R.id.close_button);
        ImageButton moreBtn = findViewById(R.id.more_button);
        if (closeBtn != null) closeBtn.setOnClickListener(new PlayerClickListener2(this, 5));
        if (moreBtn != null) moreBtn.setOnClickListener(new PlayerClickListener2(this, 11));

        View promoBox = findViewById(R.id.active_promo_box);
        if (promoBox != null) {
            // The promo box and its click listener appear only for users without premium access.
            if (!BillingManager.hasPremiumAccess(this)) {
                promoBox.setVisibility(View.VISIBLE);
                promoBox.setOnClickListener(new PlayerClickListener2(this, 2));
            } else {
                promoBox.setVisibility(View.GONE);
            }
        }

        // Initialiser l'AudioManager pour les gestes (volume / luminosité)
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The volume gestures scale against this maximum of the music stream.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        gestureDetector = new GestureDetector(this, new GestureListener(this, 1));

        playerView.setOnTouchListener(new TouchListener(this, 2));

        // Écouteur de session Cast
        if (castContext != null && castPlayer != null) {
            // Created only when Cast is available. It is added to the session manager in onResume
            // and removed in onPause.
            castSessionListener = new PlaybackAnalyticsAdapter(this, 24);
        }

        // Récupérer les données depuis l'Intent
        streamUrl  = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // Falls back to an empty string so that later string building never sees null; streamId,
        // by contrast, may still be null.
        streamTitle = title != null ? title : "";
        streamId   = getIntent().getStringExtra("stream_id");
        resumePosition = getIntent().getLongExtra("position", 0);
        isSeries   = getIntent().getBooleanExtra("is_series", false);
        isLive     = getIntent().getBooleanExtra("is_live", false);
        nextUrl    = getIntent().getStringExtra("next_url");
        nextTitle  = getIntent().getStringExtra("next_title");
        nextStreamId = getIntent().getStringExtra("next_stream_id");

        // ── Lecteur externe (MX Player / VLC / external) ──────────────────────
        String engine = getSharedPreferences("app_prefs", MODE_PRIVATE)
                .getString("player_engine", "exoplayer");
        boolean useExternal = "vlc".equals(engine) || "mx".equals(engine)
                || "external".equals(engine)
                || ((SharedPreferences) PreferenceStore.from(this).preferences).getBoolean("external_player", false);

        if (useExternal && streamUrl != null) {
            Intent extIntent = new Intent(Intent.ACTION_VIEW);
            extIntent.setDataAndType(Uri.parse(streamUrl), "video/*");
            if (streamTitle != null) extIntent.putExtra("title", streamTitle);
            if ("vlc".equals(engine)) extIntent.setPackage("org.videolan.vlc");
            else if ("mx".equals(engine))  extIntent.setPackage("com.mxtech.videoplayer.ad");
            try {
                // A finish called inside onCreate sends the activity straight to onDestroy without
                // onStart, so no player is ever built for a stream handed off this way.
                startActivity(extIntent);
                finish();
                return;
            } catch (ActivityNotFoundException e) {
                // Si le lecteur externe n'est pas installé, fallback sur ExoPlayer
                Toast.makeText(this, getString(R.string.toast_player_unavailable), Toast.LENGTH_SHORT).show();
            }
        }

        // ── Parental lock ──────────────────────────────────────────────────────
        contentLocked = streamId != null && !streamId.isEmpty() && FavoriteUtils.isLocked(this, streamId);

        // Affichage du titre (avec cadenas si verrouillé)
        String displayTitle = title != null ? title : getString(R.string.content_default_title);
        titleView.setText((contentLocked ? "🔒 " : "") + displayTitle);

        // Écouter les changements du cadenas
        if (contentLocked) {
            // The listener is registered only when the stream is locked at creation time.
            FavoriteUtils.addListener(this, new VideoPlayerCallback(this, 0));
        }

        // Configuration des boutons par défaut
        rewindButton.setOnClickListener(new PlayerClickListener2(this, 13));
        playPauseButton.setOnClickListener(new PlayerClickListener2(this, 12));
        forwardButton.setOnClickListener(new PlayerClickListener2(this, 14));
        audioButton.setOnClickListener(new PlayerClickListener2(this, 8));
        subtitleButton.setOnClickListener(new PlayerClickListener2(this, 7));
        View resizeBtn = findViewById(R.id.resize_button);
        View pipBtn = findViewById(R.id.pip_button);
        if (resizeBtn != null) resizeBtn.setOnClickListener(new PlayerClickListener2(this, 6));
        if (pipBtn != null) pipBtn.setOnClickListener(new PlayerClickListener2(this, 9));

        // Bouton Épisode Précédent
        if (previousButton != null) {
            previousButton.setOnClickListener(new PlayerClickListener2(this, 1));
        }

        // Bouton Épisode Suivant
        if (nextButton != null) {
            nextButton.setOnClickListener(new PlayerClickListener2(this, 0));
        }

        // These controller settings are applied only when both views exist, so a layout without
        // the fullscreen button also skips the sleep timer listener and the visibility listener.
        if (playerView != null && fullscreenButton != null) {
            // The 7000 ms timeout matches the delay that showControls uses for its own hide.
            playerView.setControllerShowTimeoutMs(7000);
            // Taps on the video no longer toggle the controller off; hiding is left to the timeout
            // and to the Back key.
            playerView.setControllerHideOnTouch(false);

            fullscreenButton.setOnClickListener(new PlayerClickListener2(this, 3));

            if (locked) {
                fullscreenButton.setImageResource(R.drawable.ic_zoom);
            } else {
                fullscreenButton.setImageResource(R.drawable.ic_fullscreen);
            }

            if (sleepTimerButton != null) {
                sleepTimerButton.setOnClickListener(new PlayerClickListener2(this, 10));
            }

            playerView.setControllerVisibilityListener(new PlayerControllerVisibilityListener(this));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (bottomSheetLayout != null) {
            AdManager.getInstance().removeBanner(bottomSheetLayout);
        }
        if (castViewKey != null) {
            // Retire la vue enregistrée auprès du gestionnaire de pubs
            ((ConcurrentHashMap) AdManager.getInstance().pendingHolders).remove(Integer.valueOf(castViewKey.hashCode()));
        }
        if (handler != null) {
            // Drops the pending seek-overlay and control hides together with any other queued
            // callback.
            handler.removeCallbacksAndMessages(null);
        }
        // A configuration change keeps isActive raised because the activity is about to be
        // recreated.
        if (!isChangingConfigurations() && !keepAliveOnStop) {
            isActive = false;
        }
        // After a normal onStop the player is usually already null and only the null checks run;
        // it still releases a player kept alive by background play or PiP.
        releasePlayer();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent now returns the new Intent, but the stream fields are read only in onCreate
        // and keep their earlier values.
        setIntent(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the add in onResume, so Cast session events reach the listener only while
        // the activity is in the foreground.
        if (castContext != null && castSessionListener != null) castContext.getSessionManager().removeSessionManagerListener(castSessionListener);
        // Set back to true in onResume.
        AdsManager.adsReady = false; // Suspendre les rafraîchissements pop-ups

        boolean isPip = isInPictureInPictureMode();
        getSharedPreferences("app_prefs", MODE_PRIVATE);
        // This background_play flag is read from PreferenceStore.
        boolean backgroundPlay = ((SharedPreferences) PreferenceStore.from(this).preferences).getBoolean("background_play", false);

        // With background_play enabled, or in PiP, playback continues while paused.
        if (exoPlayer != null && exoPlayer.isPlaying() && !backgroundPlay && !isPip) {
            exoPlayer.pause();
        }
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPip, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPip, newConfig);
        // The flag is updated before showControls below, which returns early while it is still
        // true.
        inPictureInPicture = isInPip;
        if (isInPip) {
            // Both the library controller and the custom controls are hidden in PiP, and the PiP
            // actions are refreshed.
            playerView.hideController();
            controlsLayout.setVisibility(View.GONE);
            updatePipParams();
            return;
        }
        // Leaving PiP shows both controls again and restarts the 7-second hide timer.
        playerView.showController();
        showControls();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (defaultOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(defaultOrientation);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Re-adds the session listener that onPause removed.
        if (castContext != null && castSessionListener != null) castContext.getSessionManager().addSessionManagerListener(castSessionListener);
        ActiveProfileHolder.ApplyWindowInsets(this);
        AdsManager.adsReady = true;
        // Playback resumes automatically unless the activity is in PiP or the PIN is awaited.
        if (exoPlayer != null && !inPictureInPicture && !contentLocked) exoPlayer.play();
        // onStart has already called initializePlayer, so in the usual order this call finds a
        // player and does nothing.
        if (exoPlayer == null) initializePlayer();
    }

    @Override
    public final void onStart() {
        super.onStart();
        isActive = true;
        int sdkInt = Build.VERSION.SDK_INT;
        // Does nothing when the player survived onStop through background play or PiP.
        initializePlayer();
        if (sdkInt >= Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter("MEDIA_CONTROL");
            // Registered only on API 26 and later, where PiP exists. RECEIVER_NOT_EXPORTED lets in
            // only broadcasts carrying this app's own identity, which the PiP PendingIntents do.
            ContextCompat.registerReceiver(this, castReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        getSharedPreferences("app_prefs", MODE_PRIVATE);
        boolean backgroundPlay = ((SharedPreferences) PreferenceStore.from(this).preferences).getBoolean("background_play", false);
        
        boolean isPip = isInPictureInPictureMode();

        // isActive is lowered only when none of these cases applies: configuration change, episode
        // switch, PiP or background play.
        if (!isChangingConfigurations() && !keepAliveOnStop && !isPip && !backgroundPlay) {
            isActive = false;
        }
        // With background play or PiP the player is kept, so audio and video continue while the
        // activity is stopped.
        if (!isInPictureInPictureMode() && !backgroundPlay) {
            releasePlayer();
        }
        
        // unregisterReceiver throws for a receiver that was never registered, as on API levels
        // below 26; the catch absorbs that.
        try { unregisterReceiver(castReceiver); } catch (Exception ignore) {}
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ActiveProfileHolder.ApplyWindowInsets(this);
        }
    }

    /**
     * Affiche brièvement le texte de seek (+10s / -10s).
     */
    public final void showSeekOverlay(String text) {
        seekOverlayView.setText(text);
        seekOverlayView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideSeekRunnable);
        // Example: after seeks at t=0 and t=1000 ms, the first hide is removed and the overlay
        // disappears at t=2500.
        handler.postDelayed(hideSeekRunnable, 1500);
    }

    /**
     * Affiche les contrôles et programme leur masquage après 7 secondes.
     */
    public final void showControls() {
        if (inPictureInPicture) return; // Pas de contrôles en PiP
        // Cancelling the animation and restoring full opacity undoes any fade that was in
        // progress, so the controls appear fully visible.
        controlsLayout.animate().cancel();
        controlsLayout.setVisibility(View.VISIBLE);
        controlsLayout.setAlpha(1f);
        
        fullscreenButton.setVisibility(View.VISIBLE);
        
        handler.removeCallbacks(hideControlsRunnable);
        // The 7000 ms delay matches the controller timeout set in onCreate.
        handler.postDelayed(hideControlsRunnable, 7000);
    }

    /**
     * Personnalisation de la boîte de dialogue des pistes audios/sous-titres via AlertDialog
     */
    public final void showTrackSelector(int trackType) {
        if (exoPlayer == null) return;

        Tracks currentTracks = exoPlayer.getCurrentTracks();
        ArrayList<String> trackNames = new ArrayList<>();
        ArrayList<Tracks.Group> trackGroups = new ArrayList<>();
        ArrayList<Integer> trackIndices = new ArrayList<>();

        // Construire la liste des pistes disponibles
        for (Tracks.Group group : currentTracks.getGroups()) {
            // Only groups of the requested C.TRACK_TYPE are kept, and tracks the device cannot
            // play are skipped.
            if (group.getType() == trackType) {
                for (int i = 0; i < group.length; i++) {
                    if (group.isTrackSupported(i)) {
                        // Nom de la piste
                        String language = group.getMediaTrackGroup().getFormat(i).language;
                        // The literal string "null" also counts as having no language. The
                        // fallback number comes from the list size across all groups, e.g. a third
                        // entry with no language becomes "Piste 3".
                        String name = (language != null && !language.equals("null"))
                            ? language.toUpperCase()
                            : "Piste " + (trackNames.size() + 1);

                        String label = group.getMediaTrackGroup().getFormat(i).label;
                        if (label != null) name += " (" + label + ")";

                        trackNames.add(name);
                        // The three lists are parallel: entry k of trackNames, trackGroups and
                        // trackIndices describes the same track until the extra options are added.
                        trackGroups.add(group);
                        trackIndices.add(i);
                    }
                }
            }
        }

        // With no audio tracks the method returns before adding the booster and sleep-timer
        // options, so those options cannot be reached then.
        if (trackNames.isEmpty() && trackType == C.TRACK_TYPE_AUDIO) {
            Toast.makeText(this, "No additional audio track", Toast.LENGTH_SHORT).show();
            return;
        }

        // Options avancées
        if (trackType == C.TRACK_TYPE_TEXT) {
            // Inserting at index 0 shifts every subtitle name one place ahead of trackGroups and
            // trackIndices. Example: with two tracks, items = [Désactiver, EN, FR, sync, search]
            // while the groups list has 2 entries.
            trackNames.add(0, "Désactiver");
            trackNames.add("⏱️ Synchronisation des sous-titres (+/- ms)...");
            trackNames.add("🔍 Rechercher des sous-titres en ligne...");
        } else if (trackType == C.TRACK_TYPE_AUDIO) {
            trackNames.add("🔊 Amplificateur de volume (Audio Booster +200%)...");
            trackNames.add("⏱️ Minuteur de veille (Sleep Timer)...");
        }

        // Reachable only for track types other than audio and text that have no supported track.
        if (trackNames.isEmpty()) {
            Toast.makeText(this, "No track available", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] items = trackNames.toArray(new String[0]);

        new AlertDialog.Builder(this)
            .setTitle(trackType == C.TRACK_TYPE_AUDIO ? "Choisir Audio" : "Choisir Sous-titres")
            .setItems(items, new PlayerOptionListener(this, trackType, items, trackGroups, trackIndices))
            .show();
    }

    /**
     * Initialise le player ExoPlayer (LoadControl adaptatif, préférences de pistes, reprise de lecture).
     */
    public final void initializePlayer() {
        // Does nothing when a player already exists, so repeated calls from onStart and onResume
        // are harmless.
        if (exoPlayer == null) {

            // Stratégie adaptative : buffer initial 1s en Live / 1.5s en VOD
            int initialBufferMs = isLive ? 1000 : 1500;
            Log.d("VideoPlayer", "Adaptive LoadControl | Content: " + (isLive ? "LIVE" : "VOD") + " | Initial Buffer: " + initialBufferMs + "ms");

            DefaultLoadControl.Builder loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 64 * 1024))
                .setPrioritizeTimeOverSizeThresholds(true);

            if (isLive) {
                // Tuning Live
                loadControl.setBufferDurationsMs(2500, 25000, 1000, 2000);
            } else {
                // Tuning Film (VOD)
                loadControl.setBufferDurationsMs(4000, 35000, 1500, 3000);
            }
            
            DefaultLoadControl builtLoadControl = loadControl.build();

            trackSelector = new DefaultTrackSelector(this);
            PreferenceStore prefs = PreferenceStore.from(this);

            DefaultTrackSelector.Parameters.Builder paramsBuilder = trackSelector.buildUponParameters();
            // Application des préférences audio / sous-titres
            String prefAudio = ((SharedPreferences) prefs.preferences).getString("pref_player_audio_language", "default");
            // "default" (any case) leaves the library's audio language choice untouched.
            if (prefAudio != null && !"default".equalsIgnoreCase(prefAudio)) {
                paramsBuilder.setPreferredAudioLanguage(prefAudio);
            }

            String prefSub = ((SharedPreferences) prefs.preferences).getString("pref_player_subtitle_language", "off");
            // "off" stops automatic subtitles: default and forced tracks are no longer chosen on
            // their own, nor are tracks of undetermined language. Any other value except "default"
            // becomes the preferred text language, and a null value changes nothing.
            if ("off".equalsIgnoreCase(prefSub)) {
                paramsBuilder.setSelectUndeterminedTextLanguage(false);
                paramsBuilder.setDisabledTextTrackSelectionFlags(C.SELECTION_FLAG_DEFAULT | C.SELECTION_FLAG_FORCED);
            } else if (prefSub != null && !"default".equalsIgnoreCase(prefSub)) {
                paramsBuilder.setPreferredTextLanguage(prefSub);
            }
            trackSelector.setParameters(paramsBuilder);

            // Repli sur un décodeur logiciel si le décodeur matériel échoue
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this)
                    .setEnableDecoderFallback(true);

            // Factory HTTP centralisée
            DefaultDataSource.Factory httpDataSourceFactory =
                    HttpSourceFactory.createDataSourceFactory(this, "IPTVSmartersPlayer");

            // The 10000 ms seek increments match the key handling in dispatchKeyEvent. The player
            // pauses by itself when audio becomes noisy, e.g. when headphones are unplugged.
            exoPlayer = new ExoPlayer.Builder(this)
                .setRenderersFactory(renderersFactory)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(httpDataSourceFactory))
                .setLoadControl(builtLoadControl)
                .setSeekBackIncrementMs(10000)
                .setSeekForwardIncrementMs(10000)
                .setTrackSelector(trackSelector)
                .setHandleAudioBecomingNoisy(true)
                .build();

            playerView.setPlayer(exoPlayer);
            
            // Mode de redimensionnement enregistré
            resizeMode = PreferenceStore.from(this).getResizeMode();
            playerView.setResizeMode(resizeMode);
            playerView.setShowFastForwardButton(true);
            playerView.setShowRewindButton(true);

            exoPlayer.addListener(new VideoPlayerListener(this));

            // Without a URL the player is built and attached but nothing is loaded, and no
            // playback start is logged.
            if (streamUrl != null && !streamUrl.isEmpty()) {
                MediaItem mediaItem = HttpSourceFactory.createMediaItem(streamUrl).buildUpon()
                        .setLiveConfiguration(new MediaItem.LiveConfiguration.Builder()
                                // Autorise un rattrapage live (+2% max)
                                .setMaxPlaybackSpeed(1.02f)
                                .build())
                        .build();

                exoPlayer.setMediaItem(mediaItem);
                exoPlayer.prepare();

                // Only positions over 10 s consult the resume preference. Example: 5000 ms seeks
                // straight to 5 s with no prompt, and 0 stays at the start.
                if (resumePosition > 10000) {
                    String resumeMode = ((SharedPreferences) PreferenceStore.from(this).preferences).getString("pref_player_resume_mode", "always");
                    if ("never".equalsIgnoreCase(resumeMode)) {
                        // The field is reset as well, so nothing later seeks back to the old
                        // point.
                        resumePosition = 0;
                        exoPlayer.seekTo(0);
                    } else if ("ask".equalsIgnoreCase(resumeMode)) {
                        // The seek happens before the dialog, so playback already sits at the
                        // saved point while the user decides.
                        exoPlayer.seekTo(resumePosition);
                        final long posToShow = resumePosition;
                        // The dialog is skipped when the activity is already finishing or
                        // destroyed, since showing it then would fail.
                        if (!isFinishing() && !isDestroyed()) {
                            // Example: 754000 ms is 754 s, which prints as "12:34". Minutes are
                            // not capped at 59, so 6000 s prints as "100:00".
                            String timeStr = String.format(Locale.US, "%02d:%02d", (posToShow / 1000) / 60, (posToShow / 1000) % 60);
                            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                            dialogBuilder.setTitle(R.string.resume_title);
                            dialogBuilder.setMessage(getString(R.string.resume_message) + " (" + timeStr + ")");
                            dialogBuilder.setPositiveButton(R.string.resume_positive, new SeekOnClickListener(this, posToShow))
                                    .setNegativeButton(R.string.resume_negative, new DialogClickListener2(this, 0))
                                    .create()
                                    .show();
                        }
                    } else {
                        // "always"
                        exoPlayer.seekTo(resumePosition);
                    }
                } else if (resumePosition > 0) {
                    exoPlayer.seekTo(resumePosition);
                }

                // Playback starts at once, even while the resume dialog is open, unless the PIN is
                // still awaited.
                if (!contentLocked) exoPlayer.play();
                // Live takes precedence over series when both flags are set.
                PlaybackAnalyticsAdapter.getAnalytics(this)
                    .logPlaybackStarted(isLive ? "live" : (isSeries ? "series" : "movie"),
                                streamTitle, streamId, null);
            }
        }
    }

    /**
     * Met à jour les paramètres PiP (ratio et bouton lecture/pause).
     */
    public final void updatePipParams() {
        // Requires API 26 and a player, so calls made before the build or after a release do
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && exoPlayer != null) {
            try {
                Rational rational = new Rational(playerView.getWidth(), playerView.getHeight());
                ArrayList<RemoteAction> actions = new ArrayList<>();
                boolean playing = exoPlayer.isPlaying();
                int iconRes = playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play;
                String label = playing ? "Pause" : "Play";
                // The control type is both the broadcast extra and the request code, so the play
                // and pause PendingIntents stay separate and FLAG_UPDATE_CURRENT refreshes the
                // right one. FLAG_IMMUTABLE is required for PendingIntents on API 31 and later.
                int controlType = playing ? 2 : 1;
                Icon icon = Icon.createWithResource(this, iconRes);
                Intent intent = new Intent("MEDIA_CONTROL");
                intent.putExtra("control_type", controlType);
                PendingIntent broadcast = PendingIntent.getBroadcast(this, controlType, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                actions.add(new RemoteAction(icon, label, label, broadcast));
                // Exactly one action is set, and it always matches the current play state. Errors
                // such as an aspect ratio out of range are ignored, which keeps the previous
                // parameters.
                setPictureInPictureParams(new PictureInPictureParams.Builder().setAspectRatio(rational)
                        .setActions(actions).build());
            } catch (Exception ignore) {}
        }
    }
}
