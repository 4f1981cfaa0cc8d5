/*
 * Drives the login screens, the profile list and SyncActivity through Robolectric against a local
 * ProviderServer. It checks what lands in the profiles and catalog tables and which screen opens
 * next. Screens are chained by taking the intent each click starts (click and next) and building
 * that activity with AppHarness.open, so a test follows the route a user takes from the launcher.
 * AppHarness.app() resets the database and cached prefs before each test, while the ProviderServer
 * is shared across tests and only its baseUrl is kept here.
 */
package com.zallavo.iptvnova.portal;

import static com.zallavo.iptvnova.testing.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ads.DeviceHelper;
import app.database.DataHelper;
import app.profile.ActiveProfileHolder;
import app.util.AppUtils;

import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.SettingsActivity;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.testing.AppHarness;
import com.zallavo.iptvnova.ui.github.FreeTvActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import provider.ProviderServer;

/** Provider accounts, profiles and the catalog download, from the launcher, on the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProviderAccountsTest {
    private Application app;
    private DataHelper db;
    private String base;

    @Before
    public void device() {
        app = AppHarness.app();
        db = DataHelper.getInstance(app);
        base = AppHarness.provider().baseUrl();
    }

    private static String php(String host, String user, String pass) {
        return host + "/get.php?username=" + user + "&password=" + pass + "&type=m3u_plus";
    }

    /** A new user's start: launcher, splash, LoginActivity. */
    private LoginActivity login() throws Exception {
        // Starts the launcher activity, then runs two seconds of looper time so its delayed
        // routing fires. For a user with no profile, the routing starts the login screen.
        AppHarness.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        AppHarness.idle(2);
        return AppHarness.open(AppHarness.nextStarted());
    }

    /** Clicks the view and returns the intent of the screen it opens. */
    private static Intent click(View view) throws InterruptedException {
        view.performClick();
        return next();
    }

    /**
     * The lambda stores the intent in the array because nextStarted() consumes what it returns,
     * and await asks the condition only once a round.
     */
    private static Intent next() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppHarness.nextStarted()) != null);
        return next[0];
    }

    /**
     * Looks the view up by id on the given screen and clicks it, returning the started intent.
     */
    private static Intent click(Activity screen, int id) throws InterruptedException {
        return click(screen.findViewById(id));
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void fill(XtreamLoginActivity x, String name, String user, String pass, String url) {
        x.profileNameInput.setText(name);
        x.usernameInput.setText(user);
        x.passwordInput.setText(pass);
        x.portalUrlInput.setText(url);
    }

    /**
     * Takes the view from the list's first row, which is the only row in these tests.
     */
    private static View row(ProfileActivity screen, int id) {
        return screen.profileList.getChildAt(0).findViewById(id);
    }

    /** The newest profile, as the app reads it back. */
    private HashMap profile() {
        // Values come back decrypted, as the plain password assertions show, even though the row
        // holds ciphertext.
        return (HashMap) db.getProfiles().get(0);
    }

    /** The stored username, password and url of the newest profile. */
    private String stored() {
        // Reads the three columns raw, without DataHelper's decryption, joined with spaces so
        // callers can split them. id DESC makes the first row the newest.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT username || ' ' || password || ' ' || url FROM profiles ORDER BY id DESC", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private void allowManyPlaylists() {
        // free_for_all for feat_multi_playlists is the flag that lets a second profile through, as
        // secondAccountMeetsMultiPlaylistsGate shows.
        app.getSharedPreferences("device_identity_prefs", 0).edit().putString("feat_multi_playlists", "free_for_all").commit();
    }

    /** Login menu -> Xtream form -> profile stored (credentials encrypted) -> profile list. */
    @Test
    public void xtreamAccountIsSavedAndOpensProfiles() throws Exception {
        XtreamLoginActivity x = AppHarness.open(click(login(), R.id.btnLoginXtream));
        fill(x, "Demo", "demo", "", base);
        x.saveProfileBtn.performClick();
        // An empty password gets the fill-all-fields toast, and the form stays open.
        assertEquals(x.getString(R.string.msg_fill_all_fields), ShadowToast.getTextOfLatestToast());
        x.passwordInput.setText("demo");
        ProfileActivity profiles = AppHarness.open(click(x.saveProfileBtn));
        assertEquals(1, profiles.profileList.getAdapter().getCount());
        assertEquals("demo", profile().get("password"));
        assertEquals(php(base, "demo", "demo"), profile().get("url"));
        // Every raw stored value starts with CRYPTO_PREFIX, while profile() above reads plaintext,
        // so the row holds only encrypted text.
        for (String value : stored().split(" ")) assertTrue(value.startsWith(DeviceHelper.CRYPTO_PREFIX));
    }

    /** Rule: a second playlist needs multi_playlists; unpaid billing leaves one, the feature flag allows two. */
    @Test
    public void secondAccountMeetsMultiPlaylistsGate() throws Exception {
        // One profile already exists, so the next save meets the multi_playlists gate.
        db.insertProfile("First", "xtream", "demo", "demo", php(base, "demo", "demo"));
        XtreamLoginActivity x = AppHarness.open(click(login(), R.id.btnLoginXtream));
        fill(x, "Alice", "alice", "s3cret", base);
        x.saveProfileBtn.performClick();
        // Instead of saving, the gate shows a dialog.
        AlertDialog premium = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        // The positive button starts no activity and adds no profile, so the count stays at 1.
        premium.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(2);
        assertEquals(1, db.countProfiles());
        assertNull(AppHarness.nextStarted());
        allowManyPlaylists();
        // Once the flag is set, the same save button stores the second profile and opens
        // ProfileActivity.
        assertEquals(ProfileActivity.class.getName(), name(click(x.saveProfileBtn)));
        assertEquals(2, db.countProfiles());
    }

    /** Login menu -> M3U form: empty field, link without credentials, then a get.php link. */
    @Test
    public void m3uLinkWithCredentialsIsSaved() throws Exception {
        M3uLoginActivity m = AppHarness.open(click(login(), R.id.btnLoginM3U));
        m.nameInput.setText("List");
        // Only the name is filled, so the fill-all-fields toast appears.
        m.submitButton.performClick();
        assertEquals(m.getString(R.string.please_fill_all_fields), ShadowToast.getTextOfLatestToast());
        // A plain .m3u link has no username and password, so it is refused with m3u_format_error
        // and nothing is stored.
        m.urlInput.setText(base + "/playlist.m3u");
        m.submitButton.performClick();
        assertEquals(m.getString(R.string.m3u_format_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.countProfiles());
        // The get.php query supplies the credentials, which are stored as the profile's username
        // and password with type m3u.
        m.urlInput.setText(php(base, "alice", "s3cret"));
        assertEquals(ProfileActivity.class.getName(), name(click(m.submitButton)));
        assertEquals("m3u", profile().get("type"));
        assertEquals("alice", profile().get("username"));
        assertEquals("s3cret", profile().get("password"));
    }

    /** Rule: server URLs get http:// and lose trailing slashes; an M3U link needs both credential values. */
    @Test
    public void urlChecks() throws Exception {
        // The flag is set first because this test stores a second profile.
        allowManyPlaylists();
        LoginActivity login = login();
        XtreamLoginActivity x = AppHarness.open(click(login, R.id.btnLoginXtream));
        // With the scheme removed and two trailing slashes added, the stored url must still come
        // back as the normal php() link.
        fill(x, "Bare", "demo", "demo", base.substring("http://".length()) + "//");
        click(x.saveProfileBtn);
        assertEquals(php(base, "demo", "demo"), profile().get("url"));
        M3uLoginActivity m = AppHarness.open(click(login, R.id.btnLoginM3U));
        m.nameInput.setText("Half");
        // A link with an empty password value is refused, so the count stays at 1.
        m.urlInput.setText(php(base, "demo", ""));
        m.submitButton.performClick();
        assertEquals(1, db.countProfiles());
        m.urlInput.setText(php(base, "alice", "s3cret").substring("http://".length()));
        click(m.submitButton);
        assertEquals(php(base, "alice", "s3cret"), profile().get("url"));
    }

    /** Encrypt and decrypt share the marker; reads neither change nor re-encrypt a row. */
    @Test
    public void credentialsRoundTripEncrypted() {
        String stored = DeviceHelper.encrypt("s3cret");
        assertTrue(stored.startsWith(DeviceHelper.CRYPTO_PREFIX));
        assertFalse(stored.contains("s3cret"));
        assertEquals("s3cret", DeviceHelper.decrypt(stored));
        int id = (int) db.insertProfile("Alice", "xtream", "alice", "s3cret", php(base, "alice", "s3cret"));
        // Snapshot of the raw encrypted columns. It is compared after the reads below, so equal
        // text shows that no read wrote to the row.
        String before = stored();
        db.setActiveProfile(id);
        assertEquals("alice", db.getActiveProfile().get("username"));
        assertEquals(php(base, "alice", "s3cret"), db.getProfileMap(id).get("url"));
        assertEquals(before, stored());
    }

    /** The profile list opens (sync or home), re-syncs, edits and deletes a profile. */
    @Test
    public void profilesOpenResyncEditDelete() throws Exception {
        int id = (int) db.insertProfile("Demo", "xtream", "demo", "demo", php(base, "demo", "demo"));
        // The intent to the profile list is kept and reopened several times, so each step starts
        // from a fresh ProfileActivity.
        Intent toProfiles = click(login(), R.id.btnQuickSync);
        ProfileActivity screen = AppHarness.open(toProfiles);
        // With no catalog saved, tapping the row opens SyncActivity and makes that profile active.
        assertEquals(SyncActivity.class.getName(), name(click(row(screen, R.id.profileRow))));
        assertEquals(id, db.getActiveProfileId());
        // Once the profile has one saved movie, tapping the row opens HomeActivity instead of
        // sync.
        ArrayList<Movie> movies = new ArrayList<>(List.of(new Movie("201", "Stub Runner", "", "7.4", "", "10")));
        db.saveMovies(movies);
        screen = AppHarness.open(toProfiles);
        assertEquals(HomeActivity.class.getName(), name(click(row(screen, R.id.profileRow))));

        screen = AppHarness.open(toProfiles);
        // The sync button asks first. Confirming opens SyncActivity and clears the profile's
        // movies, so the count goes from 1 to 0.
        row(screen, R.id.btnSyncProfile).performClick();
        assertEquals(SyncActivity.class.getName(), name(click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE))));
        assertEquals(0, db.countMovies(id));

        screen = AppHarness.open(toProfiles);
        row(screen, R.id.btnEditProfile).performClick();
        // Only the name is changed in the edit dialog; type and url must come through the edit
        // unchanged.
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editProfileName)).setText("Renamed");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(1);
        assertEquals("Renamed", profile().get("name"));
        assertEquals("xtream", profile().get("type"));
        assertEquals(php(base, "demo", "demo"), profile().get("url"));

        // Movies are saved again so the delete can be seen removing the profile's catalog too.
        db.saveMovies(movies);
        row(screen, R.id.btnDeleteProfile).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(1);
        assertEquals(0, db.countProfiles());
        assertEquals(0, db.countMovies(id));
        // With no profiles left, the empty-list layout is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyProfileLayout).getVisibility());
    }

    /** Profile list -> SyncActivity downloads live, VOD and series from the stand-in -> home. */
    @Test
    public void syncDownloadsCatalogThenOpensHome() throws Exception {
        int id = (int) db.insertProfile("Demo", "xtream", "demo", "demo", php(base, "demo", "demo"));
        ProfileActivity screen = AppHarness.open(click(login(), R.id.btnQuickSync));
        SyncActivity sync = AppHarness.open(click(row(screen, R.id.profileRow)));
        // SyncActivity starts HomeActivity once the download ends. The counts below are the
        // server's catalog for the demo account: 6 channels, 4 movies and 3 series, in 3, 2 and 2
        // categories.
        assertEquals(HomeActivity.class.getName(), name(next()));
        assertEquals(6, db.countLiveChannels(id));
        assertEquals(4, db.countMovies(id));
        assertEquals(3, db.countSeries(id));
        assertEquals(3, db.getLiveCategories(true).size());
        assertEquals(2, db.getVodCategories(true).size());
        assertEquals(2, db.getVodSeriesCategories(true).size());
        // The channel counter's text ends with the channel total, 6.
        assertTrue(((TextView) sync.findViewById(R.id.syncChannelsCount)).getText().toString().endsWith("6"));
    }

    /** Logout: a provider with an empty catalog ends on the done panel; logout returns to login. */
    @Test
    public void emptySyncEndsOnPanelAndLogsOut() throws Exception {
        // The catalog file holds only the demo account line and no streams. provider.catalog is
        // cleared right after start, so only this server sees it.
        Path catalog = Files.createTempFile("catalog", ".txt");
        Files.writeString(catalog, "account|demo|demo|2030-12-31|1\n");
        System.setProperty("provider.catalog", catalog.toString());
        ProviderServer bare = ProviderServer.start(0);
        System.clearProperty("provider.catalog");
        try {
            // The profile points at this second server, not the shared one.
            db.setActiveProfile((int) db.insertProfile("Bare", "xtream", "demo", "demo", php(bare.baseUrl(), "demo", "demo")));
            SyncActivity sync = AppHarness.open(new Intent(app, SyncActivity.class));
            // With an empty catalog, sync ends on the logout panel with the done title instead of
            // opening HomeActivity.
            await(() -> sync.logoutPanel.getVisibility() == View.VISIBLE);
            assertEquals(sync.getString(R.string.sync_done_title), sync.titleView.getText().toString());
            Intent next = click(sync.actionButton);
            assertEquals(LoginActivity.class.getName(), name(next));
            // CLEAR_TASK drops the back stack behind login. Logout also clears the active profile
            // in the database and resets ActiveProfileHolder to -1.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertTrue(db.getActiveProfile().isEmpty());
            assertEquals(-1, ActiveProfileHolder.profileId);
        } finally {
            // The extra server is stopped even if an assertion fails.
            bare.stop();
        }
    }

    /** Rule: a wrong password (the stand-in answers 401) or a server that does not answer ends in the error status. */
    @Test
    public void syncFailureEndsInErrorStatus() throws Exception {
        // Two failure cases: a wrong password against the shared server, which answers 401, and
        // port 1 on localhost, where no server answers.
        for (String url : new String[] {php(base, "demo", "wrong"), php("http://127.0.0.1:1", "demo", "demo")}) {
            db.setActiveProfile((int) db.insertProfile("Bad", "xtream", "demo", "x", url));
            SyncActivity sync = AppHarness.open(new Intent(app, SyncActivity.class));
            String error = sync.getString(R.string.sync_error);
            await(() -> error.equals(sync.statusView.getText().toString()));
            // On failure no screen opens and no channels are stored for the profile.
            assertNull(AppHarness.nextStarted());
            assertEquals(0, db.countLiveChannels(db.getActiveProfileId()));
        }
    }

    /** First-run language dialog, menu buttons, help dialog, menu toggle and back. */
    @Test
    public void loginMenuButtonsAndLanguage() throws Exception {
        LoginActivity login = login();
        AlertDialog language = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks position 4 in the language list. The app saves it as "fr" and records that the
        // first language was chosen.
        language.getListView().performItemClick(null, 4, 4);
        AppHarness.idle(1);
        assertTrue(app.getSharedPreferences("app_prefs", 0).getBoolean("has_chosen_first_language", false));
        assertEquals("fr", AppUtils.getSavedLanguage(app));
        // A second LoginActivity does not show the language dialog again.
        login = AppHarness.open(new Intent(app, LoginActivity.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        int[] buttons = {R.id.btnLoginXtream, R.id.btnLoginM3U, R.id.btnGitHubPlaylist, R.id.btnQuickSync, R.id.btnSettings};
        Class<?>[] screens = {XtreamLoginActivity.class, M3uLoginActivity.class, FreeTvActivity.class, ProfileActivity.class, SettingsActivity.class};
        // Each menu button must open the screen at the same index in the two arrays.
        for (int i = 0; i < buttons.length; i++) assertEquals(screens[i].getName(), name(click(login, buttons[i])));
        login.findViewById(R.id.btnHelp).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The floating button shows the menu, and back hides it without finishing the activity.
        login.findViewById(R.id.fab_menu).performClick();
        AppHarness.idle(1);
        assertEquals(View.VISIBLE, login.menuLayout.getVisibility());
        login.onBackPressed();
        AppHarness.idle(1);
        assertEquals(View.GONE, login.menuLayout.getVisibility());
        assertFalse(login.isFinishing());
    }
}
