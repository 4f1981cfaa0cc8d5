/*
 * Robolectric tests that open HomeActivity on a profile synced by AppHarness, wait for the
 * dashboard fragment to finish loading, and check what its rows, counters, search box, hub buttons
 * and reward button show or start. The expected names and counts come from the catalog the harness
 * sync stores, plus the extra watch history and favourites some tests write before opening. The
 * dashboard helper re-reads the fragment and waits on its last-filled text. The names helper reads
 * card labels out of a row's adapter. The tap helper lays out a row, clicks one card and returns
 * the intent that click started.
 */
package app.ui;

import static com.zallavo.iptvnova.testing.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.BillingManager;
import app.ads.EncryptedPrefs;
import app.database.DataHelper;
import app.ui2.CatalogFragment;
import app.ui2.LiveTvFragment;
import app.ui2.SearchAndCategoriesTest;

import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.MovieDetailActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.SeriesDetailActivity;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.testing.AppHarness;
import com.zallavo.iptvnova.ui.SpeedTestActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The dashboard (HomeFragment) as HomeActivity opens it after a sync on the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Taken from AppHarness before every test, so each test starts from the harness application
     * rather than state left by another test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = AppHarness.app();
    }

    /** The dashboard once its six loaders have run (the counts row comes last). */
    private static HomeFragment dashboard(HomeActivity home) throws InterruptedException {
        // The activity adds the dashboard under the tag "home"; callers reach it again after every
        // tab switch because a shown hub replaces it.
        HomeFragment dash = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("home");
        // AppHarness.await polls until the condition holds, so asserting right after it never sees
        // a row that is still unset.
        await(() -> dash.yearText.getText().length() > 0);
        return dash;
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(RecyclerView row) {
        List<String> names = new ArrayList<>();
        // A row whose loader found nothing keeps a null adapter; returning an empty list lets
        // tests compare it like any other row.
        if (row.getAdapter() == null) return names;
        // The adapter's items list holds only the cards, so an ad slot counted by getItemCount
        // never appears here: recentRow gives 7 names but 8 items.
        for (Object item : ((MovieListAdapter) row.getAdapter()).items) names.add(((HashMap<String, String>) item).get("name"));
        return names;
    }

    /** Taps a row's card and returns the activity it starts. */
    private static Intent tap(RecyclerView row, int position) {
        // A RecyclerView binds no view holders until it is measured and laid out; the wide exact
        // size makes the tapped positions get holders, so findViewHolderForAdapterPosition does
        // not return null.
        row.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 4000, 600);
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
        return AppHarness.nextStarted();
    }

    @Test
    public void rowsFillFromTheDatabaseAndOpenThePlayerOrDetails() throws Exception {
        // Database writes made between syncedProfile and AppHarness.open are what the dashboard
        // loaders read when the activity starts.
        Intent next = AppHarness.syncedProfile();
        // What the player and the detail screens store: a movie watched for 10 minutes, two favourites.
        DataHelper db = DataHelper.getInstance(app);
        db.addWatchHistory("movie", "201", "Stub Runner", "", "");
        // 600,000 ms of a 6,240,000 ms film is ten minutes into 104, which puts the movie into the
        // watch-history row checked below.
        db.saveWatchProgress(600_000L, "201", 6_240_000L);
        db.addFavoriteChannel("Stub Kids", "", "http://x/live/demo/demo/105.ts");
        db.addFavoriteMovie("Null Pointer", "", "202");
        HomeActivity home = AppHarness.open(next);
        HomeFragment dash = dashboard(home);

        // featuredRow is the watch-history row: only the movie with saved progress, and it loses
        // its adapter once watch history is turned off at the end.
        assertEquals(Arrays.asList("Stub Runner"), names(dash.featuredRow));
        // Both favourites share one row, the channel ahead of the movie, in the order they were
        // added.
        assertEquals(Arrays.asList("Stub Kids", "Null Pointer"), names(dash.newReleasesRow));
        List<String> newest = names(dash.recentRow);
        // The row holds seven catalog items of mixed types, and the title text names one of them.
        assertEquals(7, newest.size());
        assertTrue(newest.contains(dash.titleText.getText().toString()));
        // The two Sports channels from the synced catalog, in catalog order; the tap below shows
        // the first is stream 103.
        assertEquals(Arrays.asList("Stub Sport 1", "Stub Sport 2"), names(dash.favoritesRow));
        // Seven cards and one ad slot, which the ads stand-in leaves collapsed.
        assertEquals(8, dash.recentRow.getAdapter().getItemCount());
        // Tapping lays the row out so position 7, the ad slot, has a holder for the visibility
        // check; the intent this tap starts is not inspected.
        tap(dash.recentRow, 0);
        assertEquals(View.GONE, dash.recentRow.findViewHolderForAdapterPosition(7).itemView.getVisibility());
        assertNull("no cinema channel in the catalog", dash.continueRow.getAdapter());
        assertEquals(View.GONE, dash.categoryEmptyView.getVisibility());
        // topRatedRow shows favourite channels; once the favourite is removed it falls back to the
        // first category's channels, as checked at the end.
        assertEquals(Arrays.asList("Stub Kids"), names(dash.topRatedRow));
        // Each counter is a formatted string resource: 6 live channels, 4 movies, 3 series and 3
        // catch-up channels in the synced catalog.
        assertEquals(home.getString(R.string.home_count_live, 6), dash.genreText.getText().toString());
        assertEquals(home.getString(R.string.home_count_movies, 4), dash.yearText.getText().toString());
        assertEquals(home.getString(R.string.home_count_series, 3), dash.durationText.getText().toString());
        assertEquals(home.getString(R.string.home_count_catchup, 3), dash.castText.getText().toString());

        // A live card starts the player directly with its stream id and the .ts URL built from the
        // profile's credentials.
        Intent play = tap(dash.favoritesRow, 0);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("103", play.getStringExtra("stream_id"));
        assertTrue(play.getStringExtra("url").endsWith("/live/demo/demo/103.ts"));
        Intent movie = tap(dash.featuredRow, 0);
        assertEquals(MovieDetailActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("201", movie.getStringExtra("movie_id"));
        // recentRow mixes types, so the series card found by name opens SeriesDetailActivity with
        // its series id instead of the player.
        Intent series = tap(dash.recentRow, newest.indexOf("Orbit Stub"));
        assertEquals(SeriesDetailActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("303", series.getStringExtra("series_id"));

        // With watch history off, the continue-watching row stays hidden; with no favourite
        // channel, the channels row shows the first category.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("pref_enable_watch_history", false).commit();
        // commit rather than apply writes the preference before the new activity's loaders read
        // it.
        db.removeFavoriteChannel("Stub Kids");
        // A fresh HomeActivity re-runs every loader on the changed preference and favourites.
        dash = dashboard(AppHarness.open(new Intent(app, HomeActivity.class)));
        // The empty view stays hidden too, so the row disappears instead of showing an empty
        // message.
        assertEquals(View.GONE, dash.featuredEmptyView.getVisibility());
        assertNull(dash.featuredRow.getAdapter());
        assertEquals(Arrays.asList("Stub News 24", "Stub World"), names(dash.topRatedRow));
    }

    @Test
    public void searchFillsLiveMoviesAndSeriesRows() throws Exception {
        HomeFragment dash = dashboard(AppHarness.open(AppHarness.syncedProfile()));
        // setText fires the fragment's text watcher; results arrive later, and the wait below is
        // on seriesRow, the last one checked.
        dash.searchInput.setText("stub");
        await(() -> dash.seriesRow.getAdapter() != null);
        // All six synced channels contain "stub" regardless of case, so the live row lists every
        // one.
        assertEquals(6, names(dash.liveRow).size());
        assertEquals(Arrays.asList("Stub Runner"), names(dash.moviesRow));
        assertEquals(Arrays.asList("Orbit Stub", "Stub Street"), names(dash.seriesRow));
        // While a query has results, searchResultsView and headerText are hidden and
        // searchHeaderView is shown.
        assertEquals(View.GONE, dash.searchResultsView.getVisibility());
        assertEquals(View.VISIBLE, dash.searchHeaderView.getVisibility());
        assertEquals(View.GONE, dash.headerText.getVisibility());

        dash.searchInput.setText("nothing like it");
        // A query with no match makes headerText visible again and hides the section, header and
        // footer views.
        await(() -> dash.headerText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dash.searchSectionView.getVisibility());
        assertEquals(View.GONE, dash.searchHeaderView.getVisibility());
        assertEquals(View.GONE, dash.searchFooterView.getVisibility());
        // Clearing the query restores searchResultsView right away, without an await.
        dash.searchInput.setText("");
        assertEquals(View.VISIBLE, dash.searchResultsView.getVisibility());
    }

    @Test
    public void hubButtonsOpenTheirScreens() throws Exception {
        HomeActivity home = AppHarness.open(AppHarness.syncedProfile());
        // hubs and screens are paired by index: the i-th button must show a visible fragment of
        // the i-th class.
        int[] hubs = {R.id.navHome, R.id.navSearch, R.id.navList, R.id.navLive, R.id.cat_label_sport, R.id.cat_label_cinema, R.id.cat_label_kid};
        Class<?>[] screens = {LiveFragment.class, MoviesFragment.class, SeriesFragment.class, LiveTvFragment.class, CatalogFragment.class,
                CatalogFragment.class, CatalogFragment.class};
        for (int i = 0; i < hubs.length; i++) {
            // Going back to the home tab first is needed because the previous hub replaced the
            // dashboard.
            home.homeTab.performClick();
            AppHarness.idle(1);
            dashboard(home).getView().findViewById(hubs[i]).performClick();
            AppHarness.idle(1);
            // currentFragmentTag names the fragment the activity just showed, whichever hub opened
            // it.
            Fragment shown = home.getSupportFragmentManager().findFragmentByTag(home.currentFragmentTag);
            assertTrue(screens[i].isInstance(shown) && shown.isVisible());
        }
        // The last chip's catalog replaces the first one's and shows its own query and results.
        CatalogFragment kid = (CatalogFragment) home.getSupportFragmentManager().findFragmentByTag("search");
        assertEquals("Kid", kid.searchBox.getText().toString());
        // SearchAndCategoriesTest.shown lists the catalog's visible lines: the live section header
        // with a count of one, then the single matching channel.
        await(() -> SearchAndCategoriesTest.shown(kid).equals(List.of(app.getString(R.string.category_live) + " (1)", "Stub Kids")));
        home.homeTab.performClick();
        AppHarness.idle(1);
        // This button starts an activity instead of switching fragments; AppHarness.awaitStarted
        // waits for that start.
        dashboard(home).getView().findViewById(R.id.navPremiumChill).performClick();
        assertEquals(SpeedTestActivity.class.getName(), AppHarness.awaitStarted().getComponent().getClassName());
        // The theme shortcuts open the catalog of their theme.
        home = AppHarness.open(new Intent(app, HomeActivity.class).putExtra("target_fragment", "home"));
        dashboard(home).getView().findViewById(R.id.navRec).performClick();
        AppHarness.idle(1);
        // The theme shortcut passes its theme as the "type" argument of the catalog fragment.
        assertEquals("sport", home.getSupportFragmentManager().findFragmentByTag("search").getArguments().getString("type"));
    }

    @Test
    public void redeemSpends100PointsFor24HoursOfPremiumOnlyWithEnoughPoints() throws Exception {
        HomeActivity home = AppHarness.open(AppHarness.syncedProfile());
        HomeFragment dash = dashboard(home);
        // Points live in the encrypted "ad_prefs" store under "user_points"; the test writes them
        // directly to set each case.
        SharedPreferences ad = EncryptedPrefs.getPrefs(app, "ad_prefs");
        // The rewarded-ad button: the ads stand-in serves none, so nothing is earned.
        dash.getView().findViewById(R.id.btnSearchInLayout).performClick();
        AppHarness.idle(1);
        // With no ad served, the balance stays at the default 0.
        assertEquals(0, ad.getInt("user_points", 0));

        ad.edit().putInt("user_points", 99).commit();
        // The fragment does not observe the store, so updatePointsUi must be called after each
        // direct write.
        dash.updatePointsUi();
        // 99 is below the 100-point price, so the button is disabled.
        assertFalse(dash.rewardButton.isEnabled());
        ShadowToast.reset();
        // Whether or not the click reaches the listener, the points, premium state and toasts must
        // all stay unchanged.
        dash.rewardButton.performClick();
        assertEquals(99, ad.getInt("user_points", 0));
        assertFalse(BillingManager.hasPremiumAccess(app));
        assertNull(ShadowToast.getLatestToast());

        ad.edit().putInt("user_points", 150).commit();
        dash.updatePointsUi();
        assertTrue(dash.rewardButton.isEnabled());
        dash.rewardButton.performClick();
        // Redeeming takes exactly 100 points: 150 − 100 = 50.
        assertEquals(50, ad.getInt("user_points", 0));
        assertTrue(BillingManager.hasPremiumAccess(app));
        // The expiry is stored in milliseconds; integer division by 3,600,000 gives whole hours,
        // and 23 is also accepted because the time since redeeming truncates just under 24.
        long hours = (ad.getLong("temp_premium_expiry", 0) - System.currentTimeMillis()) / 3_600_000L;
        assertTrue(hours == 23 || hours == 24);
        assertEquals(home.getString(R.string.dashboard_points_redeemed), ShadowToast.getTextOfLatestToast());
        // pointsText shows a symbol, a space and the new balance.
        assertEquals("\ud83e\ude99 50", dash.pointsText.getText().toString());
        // 50 points is again below the price, so the button disables itself after redeeming.
        assertFalse(dash.rewardButton.isEnabled());
    }
}
