/*
 * Drives the settings screen end to end under Robolectric, reaching it either from the launcher
 * through LoginActivity or from a synced Home's settings tab, then working its switches, spinners,
 * dialogs and buttons. Each test reads the results back from the named SharedPreferences files,
 * from the database, from the intents the screen starts and from dialogs. The private helpers
 * share one pattern: act on a view, let the main looper run with AppHarness.idle, then inspect the
 * latest dialog or the next started intent. The last two tests run AutoSyncWorker through
 * WorkManager and check whether it succeeds, fails or retries.
 */
package app.ui;

import static com.zallavo.iptvnova.testing.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.ads.DeviceHelper;
import app.database.DataHelper;
import app.sync.AutoSyncScheduler;
import app.util.AppUtils;

import com.zallavo.iptvnova.CategoryFilterActivity;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.SettingsActivity;
import com.zallavo.iptvnova.portal.LoginActivity;
import com.zallavo.iptvnova.portal.SyncActivity;
import com.zallavo.iptvnova.testing.AppHarness;
import com.zallavo.iptvnova.ui.SpeedTestActivity;
import com.zallavo.iptvnova.worker.AutoSyncWorker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen (from LoginActivity and from Home's settings tab) and the background auto-sync. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    /**
     * Runs before each test so every test starts from the application that AppHarness hands out,
     * and so does prefs.
     */
    @Before
    public void setUp() {
        // Sends Robolectric's log output to standard output so the app's log lines show in the
        // test run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = AppHarness.app();
    }

    /**
     * Private mode suits every file read here: app_prefs, device_identity_prefs and
     * parental_prefs.
     */
    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Launcher -> LoginActivity -> settings button -> SettingsActivity's fragment. */
    private SettingsFragment fromLogin() throws Exception {
        // The launch intent leads to an activity that starts LoginActivity itself. Two idle passes
        // let that start happen before nextStarted reads it.
        AppHarness.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        AppHarness.idle(2);
        LoginActivity login = AppHarness.open(AppHarness.nextStarted());
        login.findViewById(R.id.btnSettings).performClick();
        // awaitStarted, unlike nextStarted, is used here because the settings button's start may
        // not have happened yet when the click returns.
        SettingsActivity screen = AppHarness.open(AppHarness.awaitStarted());
        return (SettingsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    /** A synced demo profile -> Home -> settings tab. */
    private SettingsFragment fromHome(HomeActivity home) {
        // One idle pass lets the fragment transaction commit so that the "settings" tag can be
        // found.
        home.settingsTab.performClick();
        AppHarness.idle(1);
        return (SettingsFragment) home.getSupportFragmentManager().findFragmentByTag("settings");
    }

    /**
     * Invokes the item-selected listener directly after setSelection, so its save logic runs even
     * if the spinner has not dispatched the change itself. The tests check only the saved values,
     * so a second dispatch would do no harm.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        AppHarness.idle(1);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        AppHarness.idle(1);
    }

    /**
     * Clicks an item in the latest AlertDialog's list. It holds only while the latest dialog is an
     * appcompat AlertDialog with an item list, or the cast or getListView fails.
     */
    private static void pick(int position) {
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, position, position);
        AppHarness.idle(1);
    }

    /**
     * Fills the dialog's EditTexts in view-tree order with the given texts and presses the
     * positive button. With no texts it only confirms, as renew and logout need. Passing more
     * texts than fields throws IndexOutOfBounds.
     */
    private static void ok(String... texts) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        collect(d.getWindow().getDecorView(), fields);
        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
        ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(1);
    }

    /**
     * Depth-first, in child order, so the first field in layout order gets the first text passed
     * to ok.
     */
    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Returns the view's top edge in window coordinates, which accountActions compares to check
     * the vertical order of sections.
     */
    private static int y(SettingsFragment f, int id) {
        int[] at = new int[2];
        f.getView().findViewById(id).getLocationInWindow(at);
        return at[1];
    }

    private static String started(View clicked) {
        clicked.performClick();
        Intent next = AppHarness.nextStarted();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    /** Switches and spinners save their keys; a new movie sort reorders the movies tab. */
    @Test
    public void preferencesSaveAndListsFollow() throws Exception {
        // The synced profile's movies first show in their stored order. Only the sort spinner at
        // the end changes that order, to A-Z.
        HomeActivity home = AppHarness.open(AppHarness.syncedProfile());
        MoviesFragment movies = MoviesTabTest.moviesTab(home);
        await(() -> MoviesTabTest.titles(movies.movies).equals(List.of("Stub Runner", "Null Pointer")));
        SettingsFragment f = fromHome(home);
        f.favoritesFirstSwitch.setChecked(false);
        f.startupChannelSwitch.setChecked(true);
        f.watchHistorySwitch.setChecked(false);
        f.autoNextSwitch.setChecked(false);
        // The test expects these positions to save: aspect position 2 saves "zoom", poster size
        // position 2 saves 3 grid columns, and title font position 5 saves 5.
        select(f.aspectRatioSpinner, 2);
        select(f.posterSizeSpinner, 2);
        select(f.titleFontSpinner, 5);
        select(f.movieSortSpinner, 1);
        SharedPreferences p = prefs("app_prefs");
        // Each getBoolean default is the opposite of the expected value, so a key that was never
        // written fails the assertion.
        assertFalse(p.getBoolean("pref_show_favorites_first", true));
        assertEquals("last_watched", p.getString("pref_startup_channel_mode", null));
        assertFalse(p.getBoolean("pref_enable_watch_history", true));
        assertFalse(p.getBoolean("pref_player_auto_next_episode", true));
        assertEquals("zoom", p.getString("pref_player_aspect_ratio", null));
        assertEquals(3, p.getInt("grid_cols_movies", 0));
        assertEquals(5, p.getInt("font_size_titles", 0));
        assertEquals("az", p.getString("pref_sort_movies", null));
        // The open movies tab reorders without being reopened, so it must follow the saved sort
        // key.
        await(() -> MoviesTabTest.titles(movies.movies).equals(List.of("Null Pointer", "Stub Runner")));
    }

    /** With the licence refused the paid switches revert and the premium dialog shows; a valid licence saves them. */
    @Test
    public void paidTogglesStayBehindLicence() throws Exception {
        // Comes from the login path, where device_identity_prefs holds no valid licence yet.
        SettingsFragment f = fromLogin();
        SwitchCompat background = f.getView().findViewById(R.id.switch_background_play);
        SwitchCompat external = f.getView().findViewById(R.id.switch_use_external_player);
        for (SwitchCompat s : new SwitchCompat[] {background, external}) {
            // The switch must reject the change right away. It flips back to unchecked and opens a
            // dialog, which is dismissed so the next switch's dialog is the latest one.
            s.setChecked(true);
            assertFalse(s.isChecked());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertFalse(prefs("app_prefs").getBoolean("background_play", false));
        assertFalse(prefs("app_prefs").getBoolean("external_player", false));
        // commit, not apply, so the licence is written before the next toggle reads it.
        prefs("device_identity_prefs").edit().putBoolean("is_license_valid", true).putString("license_status", "active").commit();
        background.setChecked(true);
        assertTrue(background.isChecked());
        assertTrue(prefs("app_prefs").getBoolean("background_play", false));
    }

    /** Device type, orientation and language save and restart the screen. */
    @Test
    public void deviceOrientationAndLanguage() throws Exception {
        SettingsFragment f = fromLogin();
        // Position 1 saves "landscape". After that the screen is expected to recreate itself.
        select(f.orientationSpinner, 1);
        assertEquals("landscape", prefs("app_prefs").getString("app_orientation", null));
        // recreate() replaces the activity: the controller hands out the new one.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        AppHarness.idle(1);
        f = (SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
        select(f.deviceTypeSpinner, 3);
        // Device-type position 3 is expected to give display mode 4. In that mode the orientation
        // row is hidden.
        assertEquals(4, DeviceHelper.getDisplayMode(app));
        SettingsActivity screen = controller.get();
        f = (SettingsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
        assertEquals(View.GONE, f.getView().findViewById(R.id.orientation_row).getVisibility());
        f.getView().findViewById(R.id.row_select_language).performClick();
        // Language item 4 saves "fr", finishes this screen and starts SettingsActivity again so
        // the new locale applies.
        pick(4);
        assertEquals("fr", AppUtils.getSavedLanguage(app));
        assertTrue(screen.isFinishing());
        assertEquals(SettingsActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
    }

    /** Category buttons, clear history, renew, logout (tables wiped -> sync) and leave to login. */
    @Test
    public void accountActions() throws Exception {
        HomeActivity home = AppHarness.open(AppHarness.syncedProfile());
        DataHelper db = DataHelper.getInstance(app);
        int id = db.getActiveProfileId();
        SettingsFragment f = fromHome(home);
        // Drains an intent started while Home was open, so that later nextStarted calls see only
        // the starts caused by the settings clicks.
        AppHarness.nextStarted();
        // Each control has its word, and each section title stands above a control of its section.
        assertEquals(List.of(), MoviesTabTest.wordless(f.getView()));
        // The two arrays are paired by index and listed top to bottom, which is why title j and k
        // come before i. Each member must lie below its title and above the next title.
        int[] titles = {R.id.section_title_a, R.id.section_title_b, R.id.section_title_c, R.id.section_title_d, R.id.section_title_e,
                R.id.section_title_f, R.id.section_title_g, R.id.section_title_h, R.id.section_title_j, R.id.section_title_k, R.id.section_title_i};
        int[] members = {R.id.value_device, R.id.share_app_button, R.id.row_player_engine, R.id.backup_button, R.id.sync_interval_spinner,
                R.id.row_select_language, R.id.tv_mac_address, R.id.tv_help_link, R.id.row_help, R.id.primary_action_button, R.id.version_text};
        for (int i = 0; i < titles.length; i++) {
            assertTrue(y(f, titles[i]) < y(f, members[i]) && (i + 1 == titles.length || y(f, members[i]) < y(f, titles[i + 1])));
        }
        // These three buttons each open CategoryFilterActivity for one content type, in order
        // live, movies, series.
        int[] buttons = {R.id.backup_button, R.id.restore_button, R.id.clear_cache_button};
        String[] types = {"live", "movies", "series"};
        for (int i = 0; i < 3; i++) {
            f.getView().findViewById(buttons[i]).performClick();
            Intent next = AppHarness.nextStarted();
            assertEquals(CategoryFilterActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("filter_type"));
        }
        // Seeds one live last-seen row for the active profile and one recent search, so the
        // clearing done by playerSettingsButton can be observed.
        db.getWritableDatabase().execSQL("INSERT INTO last_seen(profile_id, type, stream_id, name, ts) VALUES(?, 'live', '101', 'x', 1)", new Object[] {id});
        prefs("app_prefs").edit().putString("recent_search_queries", "news").commit();
        // This button clears both the last-seen rows and the recent_search_queries key.
        f.playerSettingsButton.performClick();
        assertEquals(0, db.getLastSeen(50, "live").size());
        assertFalse(prefs("app_prefs").contains("recent_search_queries"));

        assertEquals(View.VISIBLE, f.renewButton.getVisibility());
        f.renewButton.performClick();
        // Renew asks for confirmation first. Only after ok does SyncActivity start, carrying the
        // profile id as a string.
        ok();
        Intent renew = AppHarness.nextStarted();
        assertEquals(SyncActivity.class.getName(), renew.getComponent().getClassName());
        assertEquals(String.valueOf(id), renew.getStringExtra("profile_id"));

        f.logoutButton.performClick();
        // Logout also confirms, then deletes the profile's live channels and movies and starts
        // SyncActivity.
        ok();
        assertEquals(SyncActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
        assertEquals(0, db.countLiveChannels(id));
        assertEquals(0, db.countMovies(id));

        f.activateButton.performClick();
        Intent login = AppHarness.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // skip_autologin keeps LoginActivity from signing straight back in to the profile just
        // left.
        assertTrue(login.getBooleanExtra("skip_autologin", false));
    }

    /** Set a PIN, toggle hiding of locked categories; after that the PIN guards the menu. */
    @Test
    public void parentalPin() throws Exception {
        SettingsFragment f = fromLogin();
        View help = f.getView().findViewById(R.id.row_help);
        // With no PIN saved, the row opens a set-PIN dialog with two fields, PIN and confirmation.
        // After ok, a list dialog follows whose item 3 toggles hiding of locked categories.
        help.performClick();
        ok("1234", "1234");
        assertEquals("1234", prefs("parental_prefs").getString("parental_pin", null));
        pick(3);
        assertTrue(prefs("parental_prefs").getBoolean("hide_locked_categories", false));
        help.performClick();
        // Once a PIN exists, the same row first asks for it.
        Dialog prompt = ShadowDialog.getLatestDialog();
        ok("0000");
        // A wrong PIN opens no menu, so the prompt is still the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() == prompt);
        help.performClick();
        // The right PIN reopens the menu, and item 3 turns the setting back off.
        ok("1234");
        pick(3);
        assertFalse(prefs("parental_prefs").getBoolean("hide_locked_categories", true));
    }

    /** MAC, key and licence status show and copy; QR, portal, WhatsApp, mail, speed test, player engine. */
    @Test
    public void deviceInfoAndLinks() throws Exception {
        // Seeds the identity values shown on the screen. Port 1 on loopback gives a portal URL
        // that the link below opens as it is.
        prefs("device_identity_prefs").edit().putString("virtual_mac", "00:1A:79:12:34:56").putString("device_key", "654321")
                .putString("portal_url", "http://127.0.0.1:1/portal").commit();
        SettingsFragment f = fromLogin();
        View v = f.getView();
        assertEquals("00:1A:79:12:34:56", f.macAddressText.getText().toString());
        assertEquals("654321", f.deviceKeyText.getText().toString());
        // No licence is stored, so the status text shows the free-tier label.
        assertTrue(f.deviceStatusText.getText().toString().contains("Gratuite"));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each of these rows copies a value to the clipboard: the MAC address from one, the device
        // key from the next.
        v.findViewById(R.id.row_renew_subscription).performClick();
        assertEquals("00:1A:79:12:34:56", clip.getPrimaryClip().getItemAt(0).getText().toString());
        v.findViewById(R.id.row_admin_virtual_key).performClick();
        assertEquals("654321", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // This row only shows a dialog and starts nothing.
        v.findViewById(R.id.row_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("android.intent.action.VIEW http://127.0.0.1:1/portal", started(v.findViewById(R.id.tv_help_link)));
        assertTrue(started(v.findViewById(R.id.primary_action_button)).startsWith("android.intent.action.VIEW https://wa.me/"));
        assertTrue(started(v.findViewById(R.id.secondary_action_button)).startsWith("android.intent.action.SENDTO mailto:"));
        assertEquals(SpeedTestActivity.class.getName(), started(f.redeemButton));
        v.findViewById(R.id.row_player_engine).performClick();
        ((ListView) ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(null, 1, 1);
        assertEquals("vlc", prefs("app_prefs").getString("player_engine", null));
        assertEquals("VLC Media Player (Externe)", f.playerEngineLabel.getText().toString());
    }

    /**
     * Runs AutoSyncWorker once and returns its state. getResult().get() blocks until WorkManager
     * has recorded the request. The one-element array lets the polling lambda store its last
     * WorkInfo.
     */
    private WorkInfo.State run() throws Exception {
        WorkManager wm = WorkManager.getInstance(app);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AutoSyncWorker.class).build();
        wm.enqueue(request).getResult().get();
        WorkInfo[] info = new WorkInfo[1];
        await(() -> {
            try {
                info[0] = wm.getWorkInfoById(request.getId()).get();
            } catch (Exception e) {
                // Wraps the future's checked exceptions, since the polling lambda cannot throw
                // them.
                throw new IllegalStateException(e);
            }
            // Stops on any finished state, or on ENQUEUED after at least one attempt, which is how
            // a retry result shows. So a retrying worker returns ENQUEUED instead of hanging the
            // wait.
            return info[0].getState().isFinished() || info[0].getRunAttemptCount() > 0 && info[0].getState() == WorkInfo.State.ENQUEUED;
        });
        return info[0].getState();
    }

    /** The interval spinner schedules or cancels the worker; the worker replaces the live channels. */
    @Test
    public void autoSyncSchedulesAndReplacesChannels() throws Exception {
        HomeActivity home = AppHarness.open(AppHarness.syncedProfile());
        DataHelper db = DataHelper.getInstance(app);
        int id = db.getActiveProfileId();
        SettingsFragment f = fromHome(home);
        WorkManager wm = WorkManager.getInstance(app);
        // Position 1 saves 2 hours and enqueues the unique periodic work. Position 0 cancels it,
        // which leaves the same entry CANCELLED.
        select(f.syncIntervalSpinner, 1);
        assertEquals(2, prefs("app_prefs").getInt("auto_sync_interval_hours", 0));
        assertEquals(WorkInfo.State.ENQUEUED, wm.getWorkInfosForUniqueWork(AutoSyncScheduler.WORK_NAME).get().get(0).getState());
        select(f.syncIntervalSpinner, 0);
        assertEquals(WorkInfo.State.CANCELLED, wm.getWorkInfosForUniqueWork(AutoSyncScheduler.WORK_NAME).get().get(0).getState());

        // Deletes the profile's live channels so that the count of 6 after the run proves the
        // worker refilled them.
        db.getWritableDatabase().delete("live_channels", "profile_id=?", new String[] {String.valueOf(id)});
        assertEquals(WorkInfo.State.SUCCEEDED, run());
        assertEquals(6, db.countLiveChannels(id));
        // A second run still gives 6, so the worker replaces the channels rather than appending to
        // them.
        assertEquals(WorkInfo.State.SUCCEEDED, run());
        assertEquals(6, db.countLiveChannels(id));
        assertTrue(prefs("app_prefs").getLong("last_sync_timestamp", 0) > 0);
    }

    /** Rule: the worker fails with no profile and retries on a network error. */
    @Test
    public void autoSyncResultBranches() throws Exception {
        // No active profile exists yet, so the worker fails outright.
        assertEquals(WorkInfo.State.FAILED, run());
        DataHelper db = DataHelper.getInstance(app);
        // The profile's URL points at port 1 on loopback, which cannot be reached. The network
        // error makes the worker ask for a retry, which shows as ENQUEUED.
        db.setActiveProfile((int) db.insertProfile("Down", "xtream", "demo", "demo", "http://127.0.0.1:1/get.php?username=demo&password=demo&type=m3u_plus"));
        assertEquals(WorkInfo.State.ENQUEUED, run());
    }
}
