/*
 * Repeats the MoviesTabTest flow for the series tab and the series detail screen, reusing its
 * static helpers for syncing, row layout, dialogs and menus. seriesTab switches to the tab and
 * waits until the first category's two shows load. The detail test stores watch progress first,
 * then follows the season tabs, episode playback, continue-watching and the episode menu through
 * the intents they start.
 */
package app.ui;

import static com.zallavo.iptvnova.testing.AppHarness.await;
import static app.ui.MoviesTabTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DataHelper;
import app.database.PreferenceStore;
import app.util.FavoriteUtils;

import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.SeriesDetailActivity;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.SeriesItem;
import com.zallavo.iptvnova.testing.AppHarness;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The series tab as HomeActivity hosts it and the series detail screen, on the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTabTest {
    private Application app;

    @Before
    public void setUp() {
        app = AppHarness.app();
    }

    /**
     * Unlike moviesTab, this waits for two items, so callers need no wait of their own. The paging
     * test opens the tab directly because its extra rows change that count.
     */
    static SeriesFragment seriesTab(HomeActivity home) throws InterruptedException {
        home.seriesTab.performClick();
        AppHarness.idle(1);
        SeriesFragment tab = (SeriesFragment) home.getSupportFragmentManager().findFragmentByTag("series");
        await(() -> tab.seriesAdapter.getItemCount() == 2);
        return tab;
    }

    private static List<String> titles(List<SeriesItem> items) {
        List<String> out = new ArrayList<>();
        for (SeriesItem s : items) out.add(s.title);
        return out;
    }

    @Test
    public void browseSeries() throws Exception {
        HomeActivity home = MoviesTabTest.syncedHome(app);
        SeriesFragment tab = seriesTab(home);
        assertTrue(tab.categoryList.getChildCount() > 0 && tab.seriesGrid.getChildCount() > 0);
        assertEquals(List.of(), MoviesTabTest.wordless(tab.getView()));
        List<String> ids = new ArrayList<>();
        for (Object c : tab.categoryAdapter.categories) ids.add(((CategorySectionMovies) c).id);
        // Server categories "20" and "21" follow the local entries; index 4 is "21", with one
        // series.
        assertEquals(List.of("add_category", "favorites", "top_rated", "20", "21"), ids);
        assertEquals("20", tab.category);
        assertEquals(List.of("Stub Street", "The Long Build"), titles(tab.seriesList));
        assertTrue(MoviesTabTest.row(tab.seriesGrid, 0).findViewById(R.id.card_title).getWidth() > 0); // the title shows under the poster
        assertEquals(1, ((CategorySectionMovies) tab.categoryAdapter.categories.get(4)).seriesCount);

        // Long press: move (saved order) and favourite, as in the movies tab.
        MoviesTabTest.menu(tab.seriesGrid, 1, app.getString(2131886498));
        MoviesTabTest.answer("1");
        assertEquals(List.of("The Long Build", "Stub Street"), titles(tab.seriesList));
        assertEquals("Déplacé en position 1 sur 2", ShadowToast.getTextOfLatestToast());
        MoviesTabTest.menu(tab.seriesGrid, 0, app.getString(R.string.favorite_toggle));
        assertTrue(DataHelper.getInstance(app).isFavoriteSeries("The Long Build"));
        // An "az" sort overrides the saved order and puts "Stub Street" back first.
        PreferenceStore.getInstance(app).putString("az", "pref_sort_series");
        await(() -> titles(tab.seriesList).equals(List.of("Stub Street", "The Long Build")));
        // Lock behind the PIN (set up on first use): the card then asks it before opening.
        MoviesTabTest.menu(tab.seriesGrid, 0, app.getString(2131886429));
        MoviesTabTest.answer("1234", "1234");
        assertTrue(FavoriteUtils.isItemLocked(app, "301"));
        while (AppHarness.nextStarted() != null) continue;
        click(tab.seriesGrid, 0);
        assertEquals(null, AppHarness.nextStarted());
        MoviesTabTest.answer("1234");
        assertEquals("301", AppHarness.nextStarted().getStringExtra("series_id"));
        // Pressing close_search starts a recognizer intent whose EXTRA_PROMPT asks for a series
        // title.
        tab.getView().findViewById(R.id.close_search).performClick(); // voice search
        assertEquals("Dites le titre d'une série", AppHarness.nextStarted().getStringExtra(RecognizerIntent.EXTRA_PROMPT));

        // Category "21" holds only "Orbit Stub", yet "Long" still matches one item, so search is
        // not limited to the open category.
        click(tab.categoryList, 4);
        await(() -> titles(tab.seriesList).equals(List.of("Orbit Stub")));
        tab.searchInput.setText("Long");
        await(() -> tab.seriesAdapter.getItemCount() == 1);

        // One press of the minus button leaves the grid at 3 columns.
        home.findViewById(R.id.btn_cols_minus).performClick();
        assertEquals(3, ((GridLayoutManager) tab.seriesGrid.getLayoutManager()).getSpanCount());

        // A new HomeActivity restores "21", the category last clicked.
        HomeActivity again = AppHarness.open(new Intent(app, HomeActivity.class).putExtra("target_fragment", "series"));
        SeriesFragment tab2 = (SeriesFragment) again.getSupportFragmentManager().findFragmentByTag("series");
        await(() -> tab2.seriesAdapter.getItemCount() == 1);
        assertEquals("21", tab2.category);

        // add_category creates a series group and opens it; its cards can be removed from it.
        click(tab2.categoryList, 0);
        MoviesTabTest.answer("Shows");
        android.app.Dialog fill = ShadowDialog.getLatestDialog();
        RecyclerView choices = fill.findViewById(R.id.group_dialog_list);
        await(() -> choices.getAdapter().getItemCount() > 0);
        MoviesTabTest.row(choices, 0).findViewById(2131362141).performClick();
        fill.findViewById(R.id.group_dialog_done).performClick();
        await(() -> tab2.category.startsWith("custom_") && tab2.seriesAdapter.getItemCount() == 1);
        MoviesTabTest.menu(tab2.seriesGrid, 0, app.getString(2131886716));
        await(() -> tab2.seriesAdapter.getItemCount() == 0);
    }

    @Test
    public void searchResultsStayWhenTheirLastRowBinds() throws Exception {
        HomeActivity home = MoviesTabTest.syncedHome(app);
        DataHelper db = DataHelper.getInstance(app);
        // Twenty-five rows are added to category "20", making 27 with the two synced ones; the
        // first page holds 20.
        for (int i = 0; i < 25; i++) db.getWritableDatabase().execSQL("INSERT INTO vod_series (id, profile_id, title, category_id) VALUES (?, ?, ?, '20')", new Object[] {"9" + i, db.getActiveProfileId(), "Extra " + i});
        home.seriesTab.performClick();
        AppHarness.idle(1);
        SeriesFragment tab = (SeriesFragment) home.getSupportFragmentManager().findFragmentByTag("series");
        await(() -> tab.seriesList.size() == 20);
        tab.searchInput.setText("Orbit");
        await(() -> tab.seriesAdapter.getItemCount() == 1);
        MoviesTabTest.row(tab.seriesGrid, 0); // the last row binds: no page of the category comes under the results
        AppHarness.idle(1);
        // Awaiting an empty task on the tab's worker flushes any queued load, so a page appended
        // under the results would show here.
        tab.worker.submit(() -> {}).get();
        AppHarness.idle(1);
        assertEquals(1, tab.seriesAdapter.getItemCount());
        tab.searchInput.setText("");
        await(() -> tab.seriesAdapter.items == tab.seriesList);
        MoviesTabTest.row(tab.seriesGrid, tab.seriesAdapter.getItemCount() - 1);
        // Binding the last of the 20 rows loads the rest: 20 + 7 = 27.
        await(() -> tab.seriesList.size() == 27);
    }

    @Test
    public void seriesDetail() throws Exception {
        HomeActivity home = MoviesTabTest.syncedHome(app);
        DataHelper db = DataHelper.getInstance(app);
        // 120000 ms of 2760000 ms is stored for episode "3012", which the player must resume from.
        db.saveWatchProgress(120_000, "3012", 2_760_000);
        SeriesFragment tab = seriesTab(home);
        // Row 0 is "Stub Street", id "301".
        click(tab.seriesGrid, 0);
        Intent detail = AppHarness.nextStarted();
        assertEquals(SeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("301", detail.getStringExtra("series_id"));

        SeriesDetailActivity screen = AppHarness.open(detail);
        await(() -> screen.episodeAdapter.getItemCount() == 2);
        // Two seasons load; with no episode tracked yet, the button reads "Watch Now".
        assertEquals(List.of(1, 2), screen.seasonAdapter.seasons);
        assertEquals("2019 | Drama | \u2B50 8.2", screen.subtitleView.getText().toString());
        assertEquals("Watch Now", ((TextView) screen.playButton).getText().toString());

        // Season tab 1 shows the second season, whose first episode is "Return".
        click(screen.seasonTabs, 1);
        assertEquals("Return", screen.episodeAdapter.items.get(0).title);
        click(screen.seasonTabs, 0);
        // The second episode of season 1 plays "3012" at the saved position, with "3013" as the
        // next stream to play.
        click(screen.episodeList, 1);
        Intent play = AppHarness.nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        String base = AppHarness.provider().baseUrl();
        assertEquals(base + "/series/demo/demo/3012.mp4", play.getStringExtra("url"));
        assertEquals("Stub Street \u2022 The Fence", play.getStringExtra("title"));
        assertTrue(play.getBooleanExtra("is_series", false));
        assertEquals(120_000L, play.getLongExtra("position", 0));
        assertEquals("3013", play.getStringExtra("next_stream_id"));
        // Episode tracking is written asynchronously, so both the last episode and the last-seen
        // type are polled.
        await(() -> "3012".equals(db.getLastEpisodeId("301")) && db.hasLastSeenType("series"));

        // The tracked episode is what "continue watching" plays.
        screen.onResume();
        await(() -> "Continue Watching".equals(((TextView) screen.playButton).getText().toString()));
        screen.playButton.performClick();
        assertEquals("3012", AppHarness.nextStarted().getStringExtra("stream_id"));

        // Restart, from the episode's long-press menu, plays from the beginning.
        MoviesTabTest.row(screen.episodeList, 1).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        // Menu item 1 restarts the episode: its intent carries "3012" with no position extra, so
        // playback starts from the beginning.
        items.performItemClick(items, 1, 1);
        Intent restart = AppHarness.nextStarted();
        assertEquals("3012", restart.getStringExtra("stream_id"));
        assertFalse(restart.hasExtra("position"));

        screen.favoriteView.performClick();
        assertTrue(db.isFavoriteSeries("Stub Street"));
        screen.favoriteView.performClick();
        assertFalse(db.isFavoriteSeries("Stub Street"));
    }
}
