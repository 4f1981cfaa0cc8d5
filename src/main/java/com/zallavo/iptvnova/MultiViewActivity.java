/*
 * Plays up to four streams at once. Each slot's frame, player view, add and remove buttons, URL
 * and ExoPlayer sit at the same index of parallel arrays. Entry is refused unless DeviceHelper
 * reports the "multiview" feature enabled. startSlot builds or reuses a slot's player, and
 * setActiveSlot gives sound to one slot (activeIndex) while muting the rest. onStop releases every
 * player but keeps slotUrls, so the next onStart rebuilds and restarts each slot that had a URL.
 * VideoPlayerActivity.isActive is set true in onStart and cleared on stop (unless a configuration
 * change), destroy and finish.
 */
package com.zallavo.iptvnova;

import app.profile.ActiveProfileHolder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.activity.EdgeToEdge;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import app.ui.MultiViewClickListener;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DataHelper;

import app.ads.DeviceHelper;

import app.actions.ClickHandler;

import app.media.HttpSourceFactory;

import app.util.AppUtils;

public class MultiViewActivity extends AppCompatActivity {

    // ── 4 lecteurs possibles ─────────────────────────────────────────────────
    public final ExoPlayer[] exoPlayers  = new ExoPlayer[4];
    public final StyledPlayerView[] playerViews = new StyledPlayerView[4];

    // ── Boutons + / - par godet ──────────────────────────────────────────────
    public final ImageButton[] addButtons    = new ImageButton[4];
    public final ImageButton[] removeButtons = new ImageButton[4];

    // ── Cadres pour highlight le son ──────────────────────────────────────────
    public final View[] slotFrames = new View[4];

    // ── Dernière URL chargée par slot ────────────────────────────────────────
    public final String[] slotUrls = new String[4];

    // ── Index du slot actif (son) ─────────────────────────────────────────────
    public int activeIndex = -1;

    public DataHelper dataHelper;

    @Override public final void attachBaseContext(Context base) { super.attachBaseContext(AppUtils.applySavedLocale(base)); }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActiveProfileHolder.applyTheme(this);
        EdgeToEdge.enable(this);
        Window window = getWindow();
        ActiveProfileHolder.setStatusBar(window, false);
        super.onCreate(savedInstanceState);

        // ── Contrôle d'accès PREMIUM multiview ──────────────────────────────
        if (!DeviceHelper.isFeatureEnabled(this, "multiview")) {
            android.widget.Toast.makeText(this,
                    "La fonction Multi-View nécessite un abonnement actif.",
                    android.widget.Toast.LENGTH_LONG).show();
            // Calling finish from onCreate skips onStart, so the still-null view arrays are not
            // touched there.
            finish();
            return;
        }

        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screen is kept on while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_multiview);
        ActiveProfileHolder.applyWindowInsets(this);
        dataHelper = DataHelper.getInstance(this);

        // ── Références UI ────────────────────────────────────────────────────
        slotFrames[0] = findViewById(R.id.slot_frame_1);
        slotFrames[1] = findViewById(R.id.slot_frame_2);
        slotFrames[2] = findViewById(R.id.slot_frame_3);
        slotFrames[3] = findViewById(R.id.slot_frame_4);

        playerViews[0] = findViewById(R.id.player_view_1);
        playerViews[1] = findViewById(R.id.player_view_2);
        playerViews[2] = findViewById(R.id.player_view_3);
        playerViews[3] = findViewById(R.id.player_view_4);

        addButtons[0] = findViewById(R.id.btn_add_url1);
        addButtons[1] = findViewById(R.id.btn_add_url2);
        addButtons[2] = findViewById(R.id.btn_add_url3);
        addButtons[3] = findViewById(R.id.btn_add_url4);

        removeButtons[0] = findViewById(R.id.btn_remove_url1);
        removeButtons[1] = findViewById(R.id.btn_remove_url2);
        removeButtons[2] = findViewById(R.id.btn_remove_url3);
        removeButtons[3] = findViewById(R.id.btn_remove_url4);

        View btnExit = findViewById(R.id.btn_exit_multiview);
        btnExit.setOnClickListener(new ClickHandler(this, 6));
    }

    @Override
    public final void onStart() {
        super.onStart();
        VideoPlayerActivity.isActive = true; // notifier l'application de la lecture active

        for (int i = 0; i < 4; i++) {
            final int idx = i;

            // Listeners are re-created on every start. Code 0 is for the add button and 1 for the
            // remove button of slot idx.
            addButtons[idx].setOnClickListener(new MultiViewClickListener(idx, 0, this));
            removeButtons[idx].setOnClickListener(new MultiViewClickListener(idx, 1, this));

            // Relancer automatiquement si le slot était déjà actif
            if (slotUrls[i] != null && !slotUrls[i].isEmpty()) {
                startSlot(idx, slotUrls[i]);
            }
        }
    }

    // ── Démarrer un slot ─────────────────────────────────────────────────────
    public final void startSlot(int idx, String url) {
        // An empty or null URL leaves the slot untouched.
        if (url == null || url.isEmpty()) return;

        // SÉCURITÉ : Multi-View limité à 2 écrans sur les appareils faibles ou si la RAM est insuffisante
        final int MEMORY_MULTIVIEW = 2;
        boolean isLowRam = false;
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE);
            if (am != null) {
                if (am.isLowRamDevice()) isLowRam = true;
                else {
                    android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
                    am.getMemoryInfo(info);
                    // A device counts as low on memory if the system flags it as low-RAM or
                    // reports under 2,500,000,000 bytes in total. If the memory query throws, the
                    // device is treated as not low.
                    if (info.totalMem < 2500000000L) isLowRam = true;
                }
            }
        } catch (Exception ignored) {}
        // On such devices only slots 0 and 1 may start. For example, idx 2 only shows a toast and
        // leaves the slot unchanged.
        if (isLowRam && idx >= MEMORY_MULTIVIEW) {
            android.widget.Toast.makeText(this, "MultiView limité à 2 écrans sur cet appareil pour garantir la fluidité", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        // The URL is stored before the player exists so onStart can restart the slot later.
        slotUrls[idx] = url;

        // Mettre à jour les boutons
        addButtons[idx].setVisibility(View.GONE);
        removeButtons[idx].setVisibility(View.VISIBLE);

        // Réutiliser l'instance si elle existe encore
        if (exoPlayers[idx] == null) {
            ExoPlayer player = new ExoPlayer.Builder(this)
                    .setMediaSourceFactory(
                            new DefaultMediaSourceFactory(HttpSourceFactory.createDataSourceFactory(this, "IPTVSmartersPlayer"))
                    )
                    .setLoadControl(new DefaultLoadControl.Builder()
                            .setBufferDurationsMs(2500, 25000, 1000, 2000)
                            .setPrioritizeTimeOverSizeThresholds(true)
                            .build())
                    .build();
            exoPlayers[idx] = player;
            playerViews[idx].setPlayer(player);
        }

        // setMediaItem replaces any current item, so calling this on a playing slot switches its
        // stream.
        exoPlayers[idx].setMediaItem(HttpSourceFactory.createMediaItem(url));
        exoPlayers[idx].prepare();
        exoPlayers[idx].play();

        // Premier slot : activer le son automatiquement
        if (activeIndex == -1 || activeIndex == idx) {
            // activeIndex -1 means no slot has sound yet, so the first slot started takes it and
            // later slots start muted. A rebuilt slot that already had the sound keeps it.
            setActiveSlot(idx);
        } else {
            exoPlayers[idx].setVolume(0f); // muet par défaut
        }
    }

    // ── Donner le son à un slot, couper les autres ───────────────────────────
    /**
     * Remove button of a slot: stops and frees its player, forgets its URL and shows the + button
     * again. If the slot had the sound, it moves to the first slot still playing.
     */
    public final void onSlotClicked(int idx) {
        if (exoPlayers[idx] != null) {
            exoPlayers[idx].release();
            exoPlayers[idx] = null;
            playerViews[idx].setPlayer(null);
        }
        slotUrls[idx] = null;
        removeButtons[idx].setVisibility(View.GONE);
        addButtons[idx].setVisibility(View.VISIBLE);
        slotFrames[idx].setBackgroundColor(0xFF1A1A1A);
        // The sound moves to the lowest-index slot that still has a player. Example: slots 0 and 2
        // playing with 0 active; removing 0 makes 2 active. If none remain, activeIndex stays -1
        // and the next slot started takes the sound.
        if (activeIndex == idx) {
            activeIndex = -1;
            for (int i = 0; i < 4; i++) {
                if (exoPlayers[i] != null) {
                    setActiveSlot(i);
                    break;
                }
            }
        }
    }

    /**
     * Records idx as the active slot, then visits all four slots. Slots without a player are
     * skipped, so their frame colour and button alpha stay as they were. The active slot gets full
     * volume, an opaque remove button and the highlight frame colour. The others are muted, with a
     * remove button at 0.3 alpha and the dark frame colour.
     */
    public final void setActiveSlot(int idx) {
        activeIndex = idx;
        for (int i = 0; i < 4; i++) {
            ExoPlayer player = exoPlayers[i];
            if (player != null) {
                if (i == idx) {
                    player.setVolume(1.0f);
                    removeButtons[i].setAlpha(1.0f);
                    slotFrames[i].setBackgroundColor(0xFFE50914);
                } else {
                    player.setVolume(0.0f);
                    removeButtons[i].setAlpha(0.3f);
                    slotFrames[i].setBackgroundColor(0xFF1A1A1A);
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only pauses, players stay allocated. A stop that follows releases them.
        for (ExoPlayer p : exoPlayers) {
            if (p != null) p.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActiveProfileHolder.applyTheme(this);
        ActiveProfileHolder.applyWindowInsets(this);
        // After a stop the players are already null here, and onStart has restarted the stored
        // slots.
        for (ExoPlayer p : exoPlayers) {
            if (p != null) p.play();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // During a configuration change such as rotation, the active flag is left set, but players
        // are released either way.
        if (!isChangingConfigurations()) {
            VideoPlayerActivity.isActive = false; // Notifier la fin de lecture MultiView uniquement si ce n'est pas une secousse quelconque (écran auto-tournant)
        }
        releaseAll();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the flag unconditionally, even after a configuration-change stop.
        VideoPlayerActivity.isActive = false; // Notifier la fin de lecture MultiView
        releaseAll();
    }

    @Override
    public final void finish() {
        // Clears the flag before finishing.
        VideoPlayerActivity.isActive = false;
        super.finish();
    }

    /**
     * Detaches each view before releasing its player and nulls the entry. Nulls are skipped, so
     * the calls from both onStop and onDestroy are harmless. slotUrls are kept.
     */
    public final void releaseAll() {
        for (int i = 0; i < 4; i++) {
            if (playerViews[i] != null) playerViews[i].setPlayer(null);
            if (exoPlayers[i] != null) {
                exoPlayers[i].release();
                exoPlayers[i] = null;
            }
        }
    }
}
