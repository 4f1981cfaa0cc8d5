/*
 * Drives VideoPlayerActivity with the same intent extras its callers send and checks playback,
 * buttons, keys and gestures, the track and subtitle menus, resume and sleep settings, series
 * chaining, external engines, the parental lock and retries. Media comes from the AppHarness
 * provider at base; film 201 lasts 20 s and plays straight to its end here, so most tests wait for
 * STATE_ENDED and rewind to a known 10 s position first. Menus are read and clicked through the
 * latest framework AlertDialog, and touches are built as MotionEvents with explicit timing. Static
 * subtitle state in SubtitleUtils and the PreferenceStore singleton are reset, so one test's
 * settings do not reach the next.
 */
package com.zallavo.iptvnova;

import static com.zallavo.iptvnova.testing.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.SubtitleUtils;
import app.database.DataHelper;
import app.database.PreferenceStore;
import app.util.FavoriteUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.zallavo.iptvnova.testing.AppHarness;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.DeviceServer;
import subtitles.SubtitleServer;

/** The player, started with the extras its callers send, on the provider stand-in's media. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private Application app;
    private String base;

    @Before
    public void setUp() {
        app = AppHarness.app();
        // The provider's base URL prefixes every media URL built below, so each test plays from
        // the harness server.
        base = AppHarness.provider().baseUrl();
        // The settings store is a singleton that outlives the test's application: start it empty.
        PreferenceStore.getInstance(app).preferences.edit().clear().commit();
    }

    /** What MovieDetailClickListener sends for the provider's film 201. */
    private Intent film() {
        // Several tests replace the url or add a position extra on this intent; putExtra
        // overwrites the value set here.
        return new Intent(app, VideoPlayerActivity.class).putExtra("url", base + "/movie/demo/demo/201.mp4")
                .putExtra("title", "Stub Runner").putExtra("stream_id", "201");
    }

    /** Waits for the film to play to its end (the WAV plays at once here), pauses and rewinds to 10 s. */
    private static void pausedAt10s(VideoPlayerActivity a) throws InterruptedException {
        // Rewinding by the 10 s step from the 20 s end lands at 10 s; waiting for READY again
        // makes sure the seek has finished before callers read the position.
        await(() -> a.exoPlayer.getPlaybackState() == Player.STATE_ENDED);
        a.exoPlayer.pause();
        a.findViewById(R.id.rewind_button).performClick();
        await(() -> a.exoPlayer.getPlaybackState() == Player.STATE_READY);
    }

    private static void click(VideoPlayerActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private static List<CharSequence> menu() {
        // Returns the row labels of the latest framework AlertDialog, so menu().get(0) is its
        // first row.
        return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    private static void pick(int item) {
        // Clicks a row by index in that same dialog, which may be a submenu opened by the previous
        // pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first: returns the view itself when it matches, else the first match in child
        // order, or null.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y, long downTime, long at) {
        // eventTime is downTime plus at, so events sharing a downTime read as one gesture with the
        // given millisecond offsets; metaState is 0.
        MotionEvent e = MotionEvent.obtain(downTime, downTime + at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Events come from a pool and are handed back after dispatch.
        e.recycle();
    }

    @Test
    public void playsTheFilmAndEachButtonDoesWhatItsIconSays() throws Exception {
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, film()).setup();
        VideoPlayerActivity a = c.get();
        assertEquals("Stub Runner", a.titleView.getText().toString());
        pausedAt10s(a);
        assertNull(a.exoPlayer.getPlayerError());
        assertEquals(20000, a.exoPlayer.getDuration());
        // 10 s back from the end; on a loaded machine the audio stand-in may report a little past it.
        assertEquals(10000, a.exoPlayer.getCurrentPosition(), 250);
        assertEquals("-10s", a.seekOverlayView.getText().toString());
        click(a, R.id.play_pause_button);
        // play_pause toggles: the first click resumes playback, the second clears playWhenReady.
        assertTrue(a.exoPlayer.isPlaying());
        click(a, R.id.play_pause_button);
        assertFalse(a.exoPlayer.getPlayWhenReady());
        click(a, R.id.forward_button);
        assertEquals("+10s", a.seekOverlayView.getText().toString());
        // Forward from about 10 s adds 10 s and reaches the 20 s end, hence only a lower bound of
        // 19 s.
        assertTrue(a.exoPlayer.getCurrentPosition() > 19000);

        click(a, R.id.audio_button);
        // Each menu button opens a framework list dialog; only its title or first row is checked
        // here.
        assertEquals("Choisir Audio", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(a, R.id.subtitle_button);
        assertEquals("Désactiver", menu().get(0));
        click(a, R.id.sleep_timer_button);
        assertEquals("Désactivé", menu().get(0));
        click(a, R.id.fullscreen_button);
        // The fullscreen button toggles the screen lock, and each change is announced by a toast.
        assertTrue(a.locked);
        assertEquals("Écran verrouillé", ShadowToast.getTextOfLatestToast());
        click(a, R.id.fullscreen_button);
        assertFalse(a.locked);
        click(a, R.id.previous_button);
        click(a, R.id.next_button);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Previous and next are broadcasts, not seeks; they must be the two most recent intents
        // sent, in click order.
        assertEquals("ACTION_PREV_CHANNEL", sent.get(sent.size() - 2).getAction());
        assertEquals("ACTION_NEXT_CHANNEL", sent.get(sent.size() - 1).getAction());
        click(a, R.id.more_button);
        Intent chooser = AppHarness.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a view intent whose data is the URL being played.
        assertEquals(base + "/movie/demo/demo/201.mp4", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // Billing answers unpaid: the promo stays; cancelling its dialog resumes playback.
        click(a, R.id.active_promo_box);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHarness.idle(1);
        assertTrue(a.exoPlayer.getPlayWhenReady());

        click(a, R.id.close_button);
        assertTrue(a.isFinishing());
        // Driving the lifecycle to destroy makes the activity store its watch position; the stored
        // value must exceed 19 s, the position the forward step reached.
        c.pause().stop().destroy();
        await(() -> DataHelper.getInstance(app).getWatchPosition("201") > 19000);
    }

    @Test
    public void keysSeekAndToggleAndGesturesChangeBrightnessAndVolumeUnlessLocked() throws Exception {
        VideoPlayerActivity a = AppHarness.open(film());
        pausedAt10s(a);
        // Remote keys: ENTER and DPAD_CENTER toggle play, DPAD_LEFT seeks back 10 s and DPAD_RIGHT
        // forward 10 s, e.g. from 10.2 s to 0.2 s and back to 10.2 s.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(a.exoPlayer.isPlaying());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(a.exoPlayer.getPlayWhenReady());
        long paused = a.exoPlayer.getCurrentPosition(); // 10 s and what played between the two keys
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(paused - 10000, a.exoPlayer.getCurrentPosition());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(paused, a.exoPlayer.getCurrentPosition());
        // Back first hides the controls (the player must not change state meanwhile: paused, the
        // player view shows its controller again at each change).
        await(() -> a.exoPlayer.getPlaybackState() == Player.STATE_READY);
        AppHarness.idle(1);
        assertEquals(View.VISIBLE, a.controlsLayout.getVisibility());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHarness.idle(1);
        assertEquals(View.GONE, a.controlsLayout.getVisibility());
        assertFalse(a.isFinishing());

        // Double taps seek back on the left half and forward on the right half.
        View view = a.playerView;
        long t = SystemClock.uptimeMillis();
        // The tap pair at x = 10 seeks back 10 s and the pair near the right edge seeks forward 10
        // s, so the position returns to paused and the overlay keeps the last label. Taps in a
        // pair are 150 ms apart, and the pairs start 1 s apart so they are not merged.
        for (float x : new float[] {10, view.getWidth() - 10}) {
            touch(view, MotionEvent.ACTION_DOWN, x, 100, t, 0);
            touch(view, MotionEvent.ACTION_UP, x, 100, t, 50);
            touch(view, MotionEvent.ACTION_DOWN, x, 100, t, 150);
            touch(view, MotionEvent.ACTION_UP, x, 100, t, 200);
            t += 1000;
        }
        assertEquals("+10s", a.seekOverlayView.getText().toString());
        assertEquals(paused, a.exoPlayer.getCurrentPosition());
        // Swiping up on the left raises the brightness, on the right the volume.
        AudioManager audio = (AudioManager) a.getSystemService(Application.AUDIO_SERVICE);
        // Volume starts at 1, so a rise can be measured.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        int width = a.getResources().getDisplayMetrics().widthPixels;
        for (float x : new float[] {10, width - 10}) {
            // Each swipe moves up 200 px, from y = 400 to 200, within 100 ms.
            touch(view, MotionEvent.ACTION_DOWN, x, 400, t, 0);
            touch(view, MotionEvent.ACTION_MOVE, x, 200, t, 50);
            touch(view, MotionEvent.ACTION_UP, x, 200, t, 100);
            t += 1000;
        }
        assertTrue(a.getWindow().getAttributes().screenBrightness > 0.5f);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(volume > 1);
        assertTrue(a.seekOverlayView.getText().toString().startsWith("Volume"));
        // Locked, a swipe changes nothing.
        click(a, R.id.fullscreen_button);
        touch(view, MotionEvent.ACTION_DOWN, width - 10, 400, t, 0);
        touch(view, MotionEvent.ACTION_MOVE, width - 10, 100, t, 50);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void tracksAreListedAndChosenAndOnlineSubtitlesAreFoundShiftedAndTurnedOff() throws Exception {
        SubtitleServer subs = SubtitleServer.start(0);
        // The proxy sends requests for the named subtitle hosts to the local SubtitleServer, so
        // the online search is answered by that server.
        DeviceServer.Tunnel proxy = AppHarness.proxy(subs.baseUrl(), "sub.wyzie.ru", "api.subdl.com", "dl.subdl.com");
        try {
            VideoPlayerActivity a = AppHarness.open(film());
            pausedAt10s(a);
            click(a, R.id.audio_button);
            // The audio menu has three rows; row 0 is the first track, and picking it adds a
            // track-selection override of audio type.
            assertEquals(3, menu().size());
            assertEquals("Piste 1", menu().get(0));
            pick(0);
            assertEquals(C.TRACK_TYPE_AUDIO, a.exoPlayer.getTrackSelectionParameters().overrides.values().iterator().next().getType());

            // Search online: the Arabic subtitle of the stand-in, downloaded and attached.
            click(a, R.id.subtitle_button);
            // Row 2 of the subtitle menu opens the online search dialog, filled in with the film's
            // title.
            pick(2);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Stub Runner", ((EditText) dialog.findViewById(R.id.edit_query)).getText().toString());
            RecyclerView results = dialog.findViewById(R.id.recycler_results);
            await(() -> results.getAdapter().getItemCount() == 1);
            // One second of looper time lets the RecyclerView lay out the row before its view
            // holder is looked up.
            AppHarness.idle(1);
            results.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Choosing the result downloads and attaches the file; the wait ends once the player
            // reports a text track.
            await(() -> a.exoPlayer.getCurrentTracks().containsType(C.TRACK_TYPE_TEXT));
            click(a, R.id.subtitle_button);
            assertEquals(Arrays.asList("Désactiver", "AR (En ligne (AR))"), menu().subList(0, 2));
            pick(1);
            // Row 1, the online track, enables the text type in the selector again.
            assertFalse(a.exoPlayer.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));

            // The offset steps re-time the file; the shift shows and replaces the track.
            click(a, R.id.subtitle_button);
            // With the online track listed, row 2 opens the offset steps.
            pick(2);
            View offsets = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
            ArrayList<View> plusHalf = new ArrayList<>();
            offsets.findViewsWithText(plusHalf, "+0.5s", View.FIND_VIEWS_WITH_TEXT);
            plusHalf.get(0).performClick();
            // The search adds to the same list, so two entries mean the button plus one label
            // showing the new total.
            offsets.findViewsWithText(plusHalf, "Décalage : +500 ms (+0.5 s)", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(2, plusHalf.size());
            String synced = new String(Files.readAllBytes(new File(a.getCacheDir(), "synced_sub.srt").toPath()), "UTF-8");
            // The downloaded cue from 1.000 s to 3.000 s, shifted by +500 ms, reads 1,500 to 3,500
            // in the re-timed cache file.
            assertTrue(synced.contains("00:00:01,500 --> 00:00:03,500"));
            List<MediaItem.SubtitleConfiguration> configs = a.exoPlayer.getCurrentMediaItem().localConfiguration.subtitleConfigurations;
            // A single subtitle configuration shows that the shifted file replaced the downloaded
            // one instead of being added.
            assertEquals(1, configs.size());
            assertTrue(configs.get(0).uri.toString().endsWith("synced_sub.srt"));

            click(a, R.id.subtitle_button);
            pick(0);
            assertTrue(a.exoPlayer.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));
        } finally {
            AppHarness.unproxy(proxy);
            subs.stop();
            // SubtitleUtils keeps the offset and the file in static fields, so they are cleared
            // for later tests.
            SubtitleUtils.subtitleOffsetMs = 0;
            SubtitleUtils.subtitleFile = null;
        }
    }

    @Test
    public void resizeCyclesAndIsKeptSleepTimerClosesThePlayerBoosterSetsItsLevel() throws Exception {
        VideoPlayerActivity a = AppHarness.open(film());
        // Each click advances Fill, Zoom, Fit and back to Fill, showing the mode's name in the
        // overlay.
        for (String mode : new String[] {"Fill", "Zoom", "Fit", "Fill"}) {
            click(a, R.id.resize_button);
            assertEquals(mode, a.seekOverlayView.getText().toString());
        }
        // The cycle ends on Fill, which is resize mode 3; a second player, opened after one
        // second, starts with the same mode.
        assertEquals(3, a.playerView.getResizeMode());
        AppHarness.idle(1);
        assertEquals(3, AppHarness.<VideoPlayerActivity>open(film()).playerView.getResizeMode());

        click(a, R.id.audio_button);
        // Row 1 of the audio menu opens the booster levels; row 2 of that list sets level 800.
        pick(1);
        pick(2);
        assertEquals(800, a.loudnessHolder.level);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Audio Booster"));

        click(a, R.id.sleep_timer_button);
        // Row 1 is 15 minutes; 14 minutes of looper time leave the player open, and 61 s more, 15
        // min 1 s in all, pass the timer.
        pick(1);
        assertEquals("Minuteur réglé sur 15 minutes", ShadowToast.getTextOfLatestToast());
        AppHarness.idle(14 * 60);
        assertFalse(a.isFinishing());
        AppHarness.idle(61);
        assertTrue(a.isFinishing());
    }

    @Test
    public void pictureInPictureKeepsPlayingAndItsActionPausesAndPlays() throws Exception {
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, film()).setup();
        VideoPlayerActivity a = c.get();
        pausedAt10s(a);
        click(a, R.id.pip_button);
        assertTrue(a.isInPictureInPictureMode());
        click(a, R.id.play_pause_button);
        // Pausing the activity while in picture-in-picture must not pause the player.
        c.pause();
        assertTrue(a.exoPlayer.getPlayWhenReady());
        // Delivers the mode change the system would send; in the small window the controls hide.
        a.onPictureInPictureModeChanged(true, new Configuration());
        assertEquals(View.GONE, a.controlsLayout.getVisibility());

        // setPackage makes the broadcast explicit to the app; control_type 2 pauses and 1 plays,
        // each handled within one second of looper time.
        app.sendBroadcast(new Intent("MEDIA_CONTROL").setPackage(app.getPackageName()).putExtra("control_type", 2));
        AppHarness.idle(1);
        assertFalse(a.exoPlayer.getPlayWhenReady());
        app.sendBroadcast(new Intent("MEDIA_CONTROL").setPackage(app.getPackageName()).putExtra("control_type", 1));
        AppHarness.idle(1);
        assertTrue(a.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void endedEpisodeStartsTheNextWithItsOwnNextAndA403RetriesWithTheBrowserAgent() throws Exception {
        // What SeriesDetailActivity sends for the first episode of "Stub Street".
        ArrayList<Bundle> later = new ArrayList<>();
        // Each bundle holds the url, title and stream_id of a following episode, in play order.
        for (String id : new String[] {"3012", "3013"}) {
            Bundle b = new Bundle();
            b.putString("url", base + "/series/demo/demo/" + id + ".mp4");
            b.putString("title", "Stub Street • " + id);
            b.putString("stream_id", id);
            later.add(b);
        }
        Intent first = new Intent(app, VideoPlayerActivity.class).putExtra("url", base + "/series/demo/demo/3011.mp4")
                .putExtra("title", "Stub Street • Moving In").putExtra("stream_id", "3011").putExtra("is_series", true)
                .putExtra("next_url", base + "/series/demo/demo/3012.mp4").putExtra("next_title", "Stub Street • 3012")
                .putExtra("next_stream_id", "3012").putParcelableArrayListExtra("next_episodes", later);
        // The short episode ends on its own; the activity then finishes and starts a player for
        // next_url, whose own next_url comes from the first remaining bundle, 3013.
        VideoPlayerActivity a = AppHarness.open(first);
        await(a::isFinishing);
        Intent next = AppHarness.nextStarted();
        assertEquals(base + "/series/demo/demo/3012.mp4", next.getStringExtra("url"));
        assertEquals("3012", next.getStringExtra("stream_id"));
        assertTrue(next.getBooleanExtra("is_series", false));
        assertEquals(base + "/series/demo/demo/3013.mp4", next.getStringExtra("next_url"));
        VideoPlayerActivity second = AppHarness.open(next);
        assertEquals("Stub Street • 3012", second.titleView.getText().toString());

        // The provider refuses the player's user agent: the player is rebuilt with a browser's.
        System.setProperty("provider.blockedAgent", "IPTVSmartersPlayer");
        try {
            VideoPlayerActivity b = AppHarness.open(film());
            await(() -> ShadowToast.showedToast("Accès refusé (403), nouvelle tentative…"));
            await(() -> b.exoPlayer.getPlaybackState() == Player.STATE_ENDED);
            assertNull(b.exoPlayer.getPlayerError());
        } finally {
            System.clearProperty("provider.blockedAgent");
        }
    }

    @Test
    public void externalEngineGetsTheStreamOrFallsBackToTheBuiltInPlayer() throws Exception {
        app.getSharedPreferences("app_prefs", 0).edit().putString("player_engine", "vlc").commit();
        VideoPlayerActivity a = AppHarness.open(film());
        Intent view = AppHarness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("org.videolan.vlc", view.getPackage());
        assertEquals("video/*", view.getType());
        assertEquals("Stub Runner", view.getStringExtra("title"));
        assertTrue(a.isFinishing());

        // checkActivities(true) makes starting an intent that no activity resolves throw, so the
        // external start fails, a toast explains it and the built-in player plays instead.
        shadowOf(app).checkActivities(true);
        VideoPlayerActivity b = AppHarness.open(film());
        assertEquals(app.getString(R.string.toast_player_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());
        await(() -> b.exoPlayer.getPlaybackState() == Player.STATE_ENDED);
    }

    @Test
    public void lockedFilmWaitsForThePin() throws Exception {
        // Locking stream 201 and setting a PIN make the player mark the title and hold playback
        // until the PIN is confirmed.
        FavoriteUtils.setChannelLocked(app, "201", true);
        app.getSharedPreferences("parental_prefs", 0).edit().putString("parental_pin", "1234").commit();
        VideoPlayerActivity a = AppHarness.open(film());
        assertEquals("🔒 Stub Runner", a.titleView.getText().toString());
        AppHarness.idle(2);
        assertFalse(a.exoPlayer.getPlayWhenReady());
        // DPAD_CENTER, which otherwise toggles play, leaves playback held and brings up the PIN
        // dialog.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(a.exoPlayer.getPlayWhenReady());
        androidx.appcompat.app.AlertDialog pin = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText in the dialog is the PIN field.
        find(pin.getWindow().getDecorView(), EditText.class).setText("1234");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle(1);
        assertTrue(a.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void resumeFollowsTheResumeMode() throws Exception {
        SharedPreferences prefs = PreferenceStore.getInstance(app).preferences;
        for (String mode : new String[] {"never", "always"}) {
            prefs.edit().putString("pref_player_resume_mode", mode).commit();
            // create().start() stops before onResume, so the position is read right after start:
            // never gives 0, always gives the 15 s extra.
            VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, film().putExtra("position", 15000L)).create().start().get();
            assertEquals(mode.equals("never") ? 0 : 15000, a.exoPlayer.getCurrentPosition());
        }
        // The mode is still always here, so the 8 s extra is used as given.
        VideoPlayerActivity quiet = Robolectric.buildActivity(VideoPlayerActivity.class, film().putExtra("position", 8000L)).create().start().get();
        assertEquals(8000, quiet.exoPlayer.getCurrentPosition());

        prefs.edit().putString("pref_player_resume_mode", "ask").commit();
        VideoPlayerActivity a = AppHarness.open(film().putExtra("position", 15000L));
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> message = new ArrayList<>();
        // The ask dialog formats the 15 000 ms extra as 00:15.
        ask.getWindow().getDecorView().findViewsWithText(message, "Reprendre là où vous vous êtes arrêté (00:15)", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHarness.idle(1);
        assertEquals(0, a.resumePosition);
    }

    @Test
    public void trackPreferencesSetTheSelector() throws Exception {
        SharedPreferences prefs = PreferenceStore.getInstance(app).preferences;
        // Each open builds the selector from PreferenceStore at that moment; the defaults ignore
        // default and forced text flags, and choosing a subtitle language clears them to 0.
        DefaultTrackSelector.Parameters off = AppHarness.<VideoPlayerActivity>open(film()).trackSelector.getParameters();
        assertTrue(off.preferredAudioLanguages.isEmpty());
        assertFalse(off.selectUndeterminedTextLanguage);
        assertEquals(C.SELECTION_FLAG_DEFAULT | C.SELECTION_FLAG_FORCED, off.ignoredTextSelectionFlags);
        prefs.edit().putString("pref_player_audio_language", "fr").putString("pref_player_subtitle_language", "en").commit();
        DefaultTrackSelector.Parameters chosen = AppHarness.<VideoPlayerActivity>open(film()).trackSelector.getParameters();
        assertEquals(List.of("fr"), chosen.preferredAudioLanguages);
        assertEquals(List.of("en"), chosen.preferredTextLanguages);
        assertEquals(0, chosen.ignoredTextSelectionFlags);
    }

    @Test
    public void subtitleOffsetsAddUpAndShiftTheCueTimes() {
        SubtitleUtils.subtitleOffsetMs = 0;
        String srt = "1\n00:00:01,000 --> 00:00:02,000\nHi\n";
        // Shifting a cue from 1,000 to 2,000 by -1500 gives -500 and 500, and the start is clamped
        // to zero; +3 600 250 ms is one hour and 250 ms, giving 01:00:01,250.
        assertEquals("1\n00:00:00,000 --> 00:00:00,500\nHi\n", SubtitleUtils.shiftSrtTimes(srt, -1500));
        assertEquals("1\n01:00:01,250 --> 01:00:02,250\nHi\n", SubtitleUtils.shiftSrtTimes(srt, 3600250));
        assertEquals(srt, SubtitleUtils.shiftSrtTimes(srt, 0));
        assertEquals(0, SubtitleUtils.parseSrtTime("bad"));
        assertEquals("Décalage : 0 ms (Synchronisé)", SubtitleUtils.formatOffset(0));
        assertEquals("Décalage : -1500 ms (-1.5 s)", SubtitleUtils.formatOffset(-1500));
        // Without an attached file the steps only add up: -1000, -500, then back to zero.
        TextView label = new TextView(app);
        // The listener gets a null file, so nothing is re-timed; only the static offset and the
        // label change.
        for (int step : new int[] {0, 1}) new app.ads.OffsetButtonListener(app, null, label, step).onClick(label);
        assertEquals("Décalage : -1500 ms (-1.5 s)", label.getText().toString());
        new app.ads.OffsetButtonListener(app, null, label, 2).onClick(label);
        assertEquals(0, SubtitleUtils.subtitleOffsetMs);
    }

    @Test
    public void refusedConnectionIsRetriedUntilTheThirdFailure() throws Exception {
        // The url extra is replaced with a local address that refuses connections.
        VideoPlayerActivity a = AppHarness.open(film().putExtra("url", "http://127.0.0.1:9/movie/demo/demo/201.mp4"));
        // unusedIndex counts the failed attempts; the wait ends on the third.
        await(() -> a.unusedIndex == 3);
        assertTrue(ShadowToast.showedToast("Le serveur ne répond pas"));
        assertEquals(android.widget.Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // Ten more seconds bring no fourth attempt after the third failure.
        AppHarness.idle(10);
        assertEquals(3, a.unusedIndex);
        assertEquals(Player.STATE_IDLE, a.exoPlayer.getPlaybackState());
    }
}
