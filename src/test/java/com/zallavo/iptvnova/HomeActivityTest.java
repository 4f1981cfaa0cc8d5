/*
 * Checks HomeActivity after AppHarness has synced a provider profile: which tab opens first, how
 * the bottom bar and the landscape side rail switch fragments and save the choice as last_fragment
 * in app_prefs, the order in which Back closes things, and the timed prompts kept in
 * monetization_prefs and app_prefs. The helpers open the activity through AppHarness with an
 * optional target_fragment extra, read the visible fragment through currentFragmentTag, and press
 * Back followed by one second of looper time, so fragment transactions commit before the next
 * assertion.
 */
package com.zallavo.iptvnova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.database.DataHelper;
import app.ui.HomeFragment;
import app.ui.LiveFragment;
import app.ui.MoviesFragment;
import app.ui.SettingsFragment;
import app.ui2.CatalogFragment;
import app.ui2.GuideFragment;
import app.ui2.LiveTvFragment;

import com.zallavo.iptvnova.portal.MainActivity;
import com.zallavo.iptvnova.portal.SyncActivity;
import com.zallavo.iptvnova.testing.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** HomeActivity as the app opens it after a sync on the provider stand-in: tabs, routing, Back, prompts. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Application app;

    @Before
    public void setUp() {
        // Kept so prefs() reads the preferences of the same application the activities write to.
        app = AppHarness.app();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Fragment shown(HomeActivity home) {
        // Looks the fragment up by the tag the activity records as current and fails the test if
        // it is missing or hidden, so callers can cast or instanceof-check the result directly.
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(home.currentFragmentTag);
        assertTrue(f != null && f.isVisible());
        return f;
    }

    private static HomeActivity open(String target) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // A null target adds no extra, which leaves the activity to choose from the saved
        // last_fragment.
        if (target != null) intent.putExtra("target_fragment", target);
        return AppHarness.open(intent);
    }

    private static void back(HomeActivity home) {
        home.onBackPressed();
        // One second of looper time lets the work posted by Back run before the caller checks the
        // result.
        AppHarness.idle(1);
    }

    @Test
    public void syncOpensDashboardAndTabsSwitchAndAreSaved() throws Exception {
        // The intent started after the sync must name HomeActivity, and that same intent is what
        // opens it.
        Intent next = AppHarness.syncedProfile();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = AppHarness.open(next);
        assertTrue(shown(home) instanceof HomeFragment);
        assertEquals(View.VISIBLE, home.bottomNav.getVisibility());
        int[] items = {R.id.nav_live, R.id.nav_movies, R.id.nav_series, R.id.nav_settings, R.id.nav_home};
        String[] tags = {"live", "movies", "series", "settings", "home"};
        // Walks live, movies, series, settings and back to home; after each selection the tag, the
        // visible fragment and the saved last_fragment must agree, e.g. picking nav_movies leaves
        // "movies" in all three.
        for (int i = 0; i < items.length; i++) {
            home.bottomNav.setSelectedItemId(items[i]);
            AppHarness.idle(1);
            assertEquals(tags[i], home.currentFragmentTag);
            shown(home);
            assertEquals(tags[i], prefs("app_prefs").getString("last_fragment", null));
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheRailAndItsTabsSwitch() throws Exception {
        HomeActivity home = AppHarness.open(AppHarness.syncedProfile());
        assertEquals(View.VISIBLE, home.sideRail.getVisibility());
        assertEquals(View.GONE, home.bottomNav.getVisibility());
        home.moviesTab.performClick();
        AppHarness.idle(1);
        assertTrue(shown(home) instanceof MoviesFragment);
        assertTrue(home.moviesTab.isSelected());
        home.findViewById(R.id.nav_item_settings).performClick();
        AppHarness.idle(1);
        assertTrue(shown(home) instanceof SettingsFragment);
        assertEquals("settings", prefs("app_prefs").getString("last_fragment", null));
    }

    @Test
    public void firstTabComesFromTargetThenLastFragmentAndEmptyCatalogGoesToSync() throws Exception {
        AppHarness.syncedProfile();
        // commit() writes synchronously, so the activity opened next already sees "series".
        prefs("app_prefs").edit().putString("last_fragment", "series").commit();
        assertEquals("series", open(null).currentFragmentTag);
        // Each target_fragment value maps to its screen: search to the catalog, guide to the
        // guide, replay to live TV, and an unknown name falls back to the dashboard.
        assertTrue(shown(open("search")) instanceof CatalogFragment);
        assertTrue(shown(open("guide")) instanceof GuideFragment);
        assertTrue(shown(open("replay")) instanceof LiveTvFragment);
        assertTrue(shown(open("nothing")) instanceof HomeFragment);

        // A provider profile with no catalog: the launcher goes home, and home hands over to SyncActivity.
        DataHelper db = DataHelper.getInstance(app);
        // Removing the active profile's content leaves a provider profile with an empty catalog.
        db.deleteProfileContent(db.getActiveProfileId());
        // Drains the queue of started activities, so awaitStarted below sees only what
        // MainActivity and HomeActivity start from here on.
        while (AppHarness.nextStarted() != null) { }
        Robolectric.buildActivity(MainActivity.class).setup();
        // awaitStarted waits for the launcher's hand-off; opening that intent runs HomeActivity's
        // check on the empty catalog.
        HomeActivity home = AppHarness.open(AppHarness.awaitStarted());
        assertEquals(SyncActivity.class.getName(), AppHarness.awaitStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // ... except for the free-TV screen, which needs no provider catalog.
        home = open("github");
        // No redirect arrives for this target even though the catalog is still empty.
        assertNull(AppHarness.awaitStarted());
        assertFalse(home.isFinishing());
    }

    @Test
    public void backClosesPanelOverlayAndSearchThenDashboardThenExits() throws Exception {
        HomeActivity home = AppHarness.open(AppHarness.syncedProfile());
        // Back works in a fixed order: the open side panel, then the FAB overlay, then the current
        // fragment's own panels, then the tab returns to the dashboard.
        View panel = home.findViewById(R.id.panel_container);
        panel.setVisibility(View.VISIBLE);
        back(home);
        assertEquals(View.GONE, panel.getVisibility());
        home.fab.performClick();
        assertTrue(home.overlayVisible);
        back(home);
        assertFalse(home.overlayVisible);

        home.moviesTab.performClick();
        AppHarness.idle(1);
        MoviesFragment movies = (MoviesFragment) shown(home);
        // Inside a tab, each Back closes one panel of the fragment and keeps the tab; only the
        // Back after the last panel returns to home.
        movies.showSearch();
        back(home);
        assertEquals(View.GONE, movies.searchPanel.getVisibility());
        movies.toggleCategories(true);
        back(home);
        assertEquals(View.GONE, movies.categoriesPanel.getVisibility());
        assertEquals("movies", home.currentFragmentTag);
        back(home);
        assertTrue(shown(home) instanceof HomeFragment);
        home.liveTab.performClick();
        AppHarness.idle(1);
        LiveFragment live = (LiveFragment) shown(home);
        live.toggleCategoryPanel(true);
        back(home);
        assertEquals(View.GONE, live.categoryPanel.getVisibility());
        assertEquals("live", home.currentFragmentTag);
        back(home);
        assertTrue(shown(home) instanceof HomeFragment);

        home.showFragment(new SettingsFragment());
        AppHarness.idle(1);
        // This settings row opens the guide on top of settings, so Back below returns to settings
        // rather than to the dashboard.
        home.findViewById(R.id.row_human_update_support).performClick();
        AppHarness.idle(1);
        GuideFragment guide = (GuideFragment) shown(home);
        int topics = guide.guideAdapter.getItemCount();
        // Typing filters the guide's topics; with "replay" exactly one of them remains.
        guide.searchEditText.setText("replay");
        assertTrue(topics > 1 && guide.guideAdapter.getItemCount() == 1);
        back(home);
        assertTrue(shown(home) instanceof SettingsFragment);
        back(home);
        assertTrue(shown(home) instanceof HomeFragment);

        // On the dashboard: a first press warns, a second one within 2 s exits.
        back(home);
        assertEquals(home.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Moves the recorded first press 2.5 s into the past, outside the 2 s window, so the next
        // press counts as a first press and warns again; the press after it, made at once, falls
        // inside the window.
        home.lastBackPressTime -= 2500;
        ShadowToast.reset();
        back(home);
        assertNotNull("a press 2.5 s later warns again", ShadowToast.getLatestToast());
        SecurityManager before = System.getSecurityManager();
        // The replacement manager turns a System.exit call into a SecurityException, so the JVM
        // running the tests survives the exit path; checkPermission is emptied so every other
        // check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            back(home);
        } finally {
            // Restored in finally, so later tests run with the previous manager even if the
            // exception escapes back().
            System.setSecurityManager(before);
        }
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnTvDashboardAsksBeforeExit() throws Exception {
        Intent next = AppHarness.syncedProfile();
        // Switching the UI mode to television before the activity opens makes Back on the
        // dashboard ask in a dialog instead of showing the press-again toast.
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        HomeActivity home = AppHarness.open(next);
        back(home);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(home.getString(R.string.exit_app_confirm), exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(home.isFinishing());
    }

    @Test
    public void paywallEvery72HoursAndRatingOnFifthOpenWithCooldown() throws Exception {
        HomeActivity home = AppHarness.open(AppHarness.syncedProfile());
        AlertDialog paywall = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(paywall.isShowing());
        // The paywall records when it was shown; that time anchors the 72 h window tested below.
        long shownAt = prefs("monetization_prefs").getLong("last_paywall_shown", 0);
        assertTrue(shownAt > 0);
        paywall.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle(1);
        assertNotNull("the VIP dialog", ShadowDialog.getLatestDialog().findViewById(2131362007));

        // Opens 2 to 4: no paywall within 72 h, no rating prompt before the fifth open.
        for (int i = 2; i <= 4; i++) {
            ShadowDialog.reset();
            // Each open counts toward app_open_count_for_rating; with the first open that makes
            // four by the end of the loop, one short of the fifth that prompts.
            open(null);
            AppHarness.idle(5);
            assertNull(ShadowDialog.getLatestDialog());
        }
        assertEquals(4, prefs("app_prefs").getInt("app_open_count_for_rating", 0));
        // Shifting the last paywall 73 h back puts it just outside the 72 h window, so the fifth
        // open shows the paywall again and, after five seconds of looper time, the rating dialog
        // on top of it.
        prefs("monetization_prefs").edit().putLong("last_paywall_shown", shownAt - 73 * 3600_000L).commit();
        open(null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AppHarness.idle(5);
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.btnMaybeLater).performClick();
        assertFalse(rating.isShowing());
        long askedAt = prefs("app_prefs").getLong("last_rating_prompt_time", 0);
        assertTrue(askedAt > 0);

        // Within the 5-day cooldown no prompt; after it, rating 5 records the answer and opens the store.
        ShadowDialog.reset();
        open(null);
        AppHarness.idle(5);
        assertNull(ShadowDialog.getLatestDialog());
        // Six days back exceeds the five-day cooldown, so this open prompts again.
        prefs("app_prefs").edit().putLong("last_rating_prompt_time", askedAt - 6 * 86400_000L).commit();
        open(null);
        AppHarness.idle(5);
        rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBarCustom)).setRating(3);
        rating.findViewById(R.id.btnRate).performClick();
        assertTrue(prefs("app_prefs").getBoolean("has_rated", false));
        assertEquals(home.getString(R.string.rating_thanks), ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isShowing());
        // A rating of 4 or more opens the store page.
        prefs("app_prefs").edit().putBoolean("has_rated", false).commit();
        open(null);
        AppHarness.idle(5);
        rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBarCustom)).setRating(5);
        rating.findViewById(R.id.btnRate).performClick();
        // The store page is the next activity started, addressed by a market details URI.
        assertTrue(AppHarness.nextStarted().getData().toString().startsWith("market://details?id="));
    }
}
