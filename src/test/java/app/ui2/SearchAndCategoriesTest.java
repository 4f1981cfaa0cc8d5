/*
 * Robolectric tests for the catalog search (CatalogFragment inside HomeActivity and
 * SearchActivity), the category visibility screen, the favourite-category screen, and the database
 * queries these screens rely on. labels and shown turn adapter contents into one string per row,
 * so each test compares plain lists, and boxes and checked do the same for checkbox screens by
 * reading "+"/"-" states. Most tests start from MoviesTabTest.syncedHome, which fills the shared
 * DataHelper singleton. Screens opened by a click are rebuilt from the intent taken from
 * AppHarness.nextStarted. Several tests write visibility or favourite state straight into the
 * database before opening a screen, so that screen reads it on load.
 */
package app.ui2;

import static com.zallavo.iptvnova.testing.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import app.database.DataHelper;
import app.ui.MoviesTabTest;

import com.zallavo.iptvnova.CategoryFilterActivity;
import com.zallavo.iptvnova.CategorySelectionActivity;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.MovieDetailActivity;
import com.zallavo.iptvnova.SeriesDetailActivity;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.SearchActivity;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.Movie;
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

/** Search / catalog (CatalogFragment in HomeActivity and SearchActivity), category visibility and favourite categories. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndCategoriesTest {
    private Application app;

    @Before
    public void setUp() {
        app = AppHarness.app();
    }

    /** What a list shows, one label per row: "name (count)" headers, titles, channel names, "ad". */
    static List<String> labels(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object o : items) {
            // The order of the checks matters: headers become "name (count)", and anything that is
            // not a header, channel, movie or series, including ad slots, reads "ad".
            if (o instanceof NamedCount) out.add(((NamedCount) o).name + " (" + ((NamedCount) o).count + ")");
            else if (o instanceof Channel) out.add(((Channel) o).name);
            else if (o instanceof Movie) out.add(((Movie) o).title);
            else if (o instanceof SeriesItem) out.add(((SeriesItem) o).title);
            else out.add("ad");
        }
        return out;
    }

    public static List<String> shown(CatalogFragment f) {
        // The list read depends on contentType: global results, only the live adapter's visible
        // items, the series adapter, or the movie adapter for any other type.
        if ("global".equals(f.contentType)) return labels(f.globalAdapter.items);
        if ("live".equals(f.contentType)) return labels(f.liveAdapter.visibleItems);
        return labels((List<?>) ("series".equals(f.contentType) ? f.seriesAdapter : f.movieAdapter).items);
    }

    @Test
    public void searchTheCatalog() throws Exception {
        HomeActivity home = MoviesTabTest.syncedHome(app);
        // The dashboard's "Sport" label opens the global search with its word.
        home.findViewById(R.id.cat_label_sport).performClick();
        AppHarness.idle(1);
        CatalogFragment f = (CatalogFragment) home.getSupportFragmentManager().findFragmentByTag("search");
        await(() -> !f.globalAdapter.items.isEmpty());
        assertEquals(List.of(app.getString(R.string.category_live) + " (2)", "Stub Sport 1", "Stub Sport 2"), shown(f));

        // Tabs rerun the query in their type; nothing matches among movies.
        f.moviesTab.performClick();
        await(() -> f.emptyView.getVisibility() == View.VISIBLE);
        f.searchBox.setText("stub");
        await(() -> shown(f).equals(List.of("Stub Runner")));
        f.seriesTab.performClick();
        await(() -> shown(f).equals(List.of("Orbit Stub", "Stub Street")));
        f.liveTab.performClick();
        // With "stub" typed, the live tab lists all six seeded channels.
        await(() -> shown(f).size() == 6);

        // A genre chip writes its word; clear empties the box and the list.
        f.getView().findViewById(R.id.letter_z3).performClick();
        assertEquals("Kids", f.searchBox.getText().toString());
        await(() -> shown(f).equals(List.of("Stub Kids")));
        // Clearing empties the box, the list and the query, and the placeholder takes the empty
        // view's place.
        f.clearButton.performClick();
        AppHarness.idle(1);
        assertEquals("", f.searchBox.getText().toString());
        assertEquals(List.of(), shown(f));
        assertEquals(View.VISIBLE, f.placeholderView.getVisibility());
    }

    @Test
    public void liveChannelsAreFetchedWhenTheDatabaseHasNone() throws Exception {
        // The profile exists but nothing is synced, so the live catalog has to download the
        // channels itself; the await checks that six are stored for the active profile.
        MoviesTabTest.profile(app);
        SearchActivity screen = AppHarness.open(new Intent(app, SearchActivity.class).putExtra("type", "live"));
        CatalogFragment f = (CatalogFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        DataHelper db = DataHelper.getInstance(app);
        await(() -> db.countLiveChannels(db.getActiveProfileId()) == 6);
        f.searchBox.setText("toons");
        await(() -> shown(f).equals(List.of("Stub Toons")));
    }

    @Test
    public void previewAndPlay() throws Exception {
        HomeActivity home = MoviesTabTest.syncedHome(app);
        home.findViewById(R.id.cat_label_sport).performClick();
        AppHarness.idle(1);
        CatalogFragment f = (CatalogFragment) home.getSupportFragmentManager().findFragmentByTag("search");
        await(() -> shown(f).contains("Stub Sport 1"));
        // "null" is an ordinary query here; it matches the movie titled "Null Pointer".
        f.searchBox.setText("null");
        await(() -> shown(f).contains("Null Pointer"));
        while (AppHarness.nextStarted() != null) continue;

        // A movie opens the detail dialog; get_vod_info gives the stream, which previews inline.
        MoviesTabTest.click(f.recyclerView, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button watch = dialog.findViewById(R.id.btn_watch_now);
        // The watch button stays disabled until the movie info request has returned the stream,
        // which then plays inline in the dialog.
        await(() -> watch.isEnabled());
        StyledPlayerView player = dialog.findViewById(R.id.trailer_player_view);
        String url = AppHarness.provider().baseUrl() + "/movie/demo/demo/202.mkv";
        assertEquals(url, player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(app.getString(R.string.details), watch.getText().toString());
        // Fullscreen hands the URL and position on.
        dialog.findViewById(R.id.btn_save).performClick();
        Intent play = AppHarness.nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(url, play.getStringExtra("url"));
        assertEquals("202", play.getStringExtra("stream_id"));
        assertTrue(play.hasExtra("position"));
        assertFalse(dialog.isShowing());
        // Details opens the movie screen.
        MoviesTabTest.click(f.recyclerView, 1);
        Dialog again = ShadowDialog.getLatestDialog();
        await(() -> ((Button) again.findViewById(R.id.btn_watch_now)).isEnabled());
        again.findViewById(R.id.btn_watch_now).performClick();
        Intent detail = AppHarness.nextStarted();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("202", detail.getStringExtra("movie_id"));

        // A series result leads to its detail screen.
        f.searchBox.setText("orbit");
        await(() -> shown(f).contains("Orbit Stub"));
        MoviesTabTest.click(f.recyclerView, 1);
        // For a series result, the same button leads to the series screen with the series id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_watch_now).performClick();
        Intent series = AppHarness.nextStarted();
        assertEquals(SeriesDetailActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("303", series.getStringExtra("series_id"));

        // A channel result previews the channel.
        f.searchBox.setText("toons");
        await(() -> shown(f).contains("Stub Toons"));
        MoviesTabTest.click(f.recyclerView, 1);
        StyledPlayerView live = ShadowDialog.getLatestDialog().findViewById(R.id.trailer_player_view);
        // Item 1 of the global list is the channel, and its stream URL is what the preview plays.
        assertEquals(((Channel) f.globalAdapter.items.get(1)).streamUrl, live.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
    }

    /** The category checkboxes of a list screen. */
    static List<CheckBox> boxes(RecyclerView list) {
        // measure(0, 0) passes UNSPECIFIED specs, and the 1000×4000 layout binds every row; a row
        // left without a holder would throw a NullPointerException below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<CheckBox> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Rows on one screen are bare CheckBoxes, and on the other they contain one with id
            // checkBox, so both screens can be read the same way.
            out.add(row instanceof CheckBox ? (CheckBox) row : (CheckBox) row.findViewById(R.id.checkBox));
        }
        return out;
    }

    static List<String> checked(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Each label gets " +" when checked and " -" otherwise, for example "Action +".
        for (CheckBox b : boxes(list)) out.add(b.getText() + (b.isChecked() ? " +" : " -"));
        return out;
    }

    @Test
    public void categoryVisibility() throws Exception {
        HomeActivity home = MoviesTabTest.syncedHome(app);
        DataHelper db = DataHelper.getInstance(app);
        // Category 11 is hidden before the screen opens; it is the one shown unchecked as "Comedy"
        // below.
        db.setCategoryVisible("movies", "11", false);
        home.settingsTab.performClick();
        AppHarness.idle(1);
        // The restore button of the settings tab starts the movie-category filter screen, which is
        // then built from that intent.
        home.getSupportFragmentManager().findFragmentByTag("settings").getView().findViewById(R.id.restore_button).performClick();
        CategoryFilterActivity screen = AppHarness.open(AppHarness.nextStarted());
        RecyclerView list = screen.findViewById(R.id.cf_recyclerView);
        assertEquals(app.getString(R.string.filter_movie_categories), ((TextView) screen.findViewById(R.id.cf_tv_title)).getText().toString());
        assertEquals(List.of("Action +", "Comedy -"), checked(list));

        ((EditText) screen.findViewById(R.id.cf_et_search)).setText("act");
        assertEquals(List.of("Action +"), checked(list));
        screen.findViewById(R.id.cf_btn_deselect_all).performClick();
        ((EditText) screen.findViewById(R.id.cf_et_search)).setText("");
        assertEquals(List.of("Action -", "Comedy -"), checked(list));
        screen.findViewById(R.id.cf_btn_select_all).performClick();
        assertEquals(List.of("Action +", "Comedy +"), checked(list));
        // After select all, unchecking row 0 leaves Action as the only hidden category once the
        // choice is confirmed.
        boxes(list).get(0).performClick();

        screen.findViewById(R.id.cf_btn_confirm).performClick();
        assertEquals(app.getString(R.string.channels_filtered), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The movies tab and the search leave the hidden category out.
        List<String> ids = new ArrayList<>();
        for (Object c : db.getVodCategories(false)) ids.add(((CategorySectionMovies) c).id);
        // getVodCategories(false) returns only visible categories, so only category 11 remains.
        assertEquals(List.of("11"), ids);
        home.moviesTab.performClick();
        AppHarness.idle(1);
        app.ui.MoviesFragment tab = (app.ui.MoviesFragment) home.getSupportFragmentManager().findFragmentByTag("movies");
        await(() -> tab.movieAdapter.getItemCount() == 2);
        assertEquals("11", tab.category);
        // The query "Null" no longer returns anything, because the film it matched belongs to the
        // hidden category.
        assertEquals(0, db.getMoviesByCategoryPage(50, 0, "Null").size());
    }

    @Test
    public void favouriteCategories() throws Exception {
        HomeActivity home = MoviesTabTest.syncedHome(app);
        DataHelper db = DataHelper.getInstance(app);
        int profile = db.getActiveProfileId();
        // The stored list has spaces and a trailing comma, and the screen still reads it as
        // category 21, shown checked as "Sci-Fi".
        db.getWritableDatabase().execSQL("UPDATE profiles SET fav_cats_series=' 21, ' WHERE id=?", new Object[] {profile});
        home.settingsTab.performClick();
        AppHarness.idle(1);
        View settings = home.getSupportFragmentManager().findFragmentByTag("settings").getView();
        settings.findViewById(R.id.fav_cats_series_button).performClick();
        CategorySelectionActivity screen = AppHarness.open(AppHarness.nextStarted());
        RecyclerView list = screen.findViewById(R.id.recyclerView_category);
        assertEquals(List.of("Drama -", "Sci-Fi +"), checked(list));
        boxes(list).get(0).performClick();
        screen.findViewById(R.id.btn_confirm_category).performClick();
        assertTrue(screen.isFinishing());
        settings.findViewById(R.id.fav_cats_series_button).performClick();
        CategorySelectionActivity again = AppHarness.open(AppHarness.nextStarted());
        // Reopening reads back what the confirm saved: Drama is now a favourite along with Sci-Fi.
        assertEquals(List.of("Drama +", "Sci-Fi +"), checked(again.findViewById(R.id.recyclerView_category)));
        settings.findViewById(R.id.fav_cats_movies_button).performClick();
        CategorySelectionActivity movies = AppHarness.open(AppHarness.nextStarted());
        // Movie favourites are stored apart from series ones, so none are checked.
        assertEquals(List.of("Action -", "Comedy -"), checked(movies.findViewById(R.id.recyclerView_category)));
    }

    /** Opens the catalog of the type in SearchActivity on a synced profile. */
    private CatalogFragment catalog(String type) throws Exception {
        MoviesTabTest.syncedHome(app);
        SearchActivity screen = AppHarness.open(new Intent(app, SearchActivity.class).putExtra("type", type));
        return (CatalogFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void queryNormalisationAndPaging() throws Exception {
        CatalogFragment f = catalog("movies");
        // Full-width letters fold to plain ones (NFKC) and the query is trimmed.
        f.searchBox.setText("  \uFF2D\uFF45\uFF52\uFF47\uFF45 ");
        await(() -> shown(f).equals(List.of("Merge Conflict")));
        assertEquals("Merge", f.query);
        // Blank text is no query: the placeholder shows and the list empties.
        f.searchBox.setText("   ");
        AppHarness.idle(1);
        assertEquals("", f.query);
        assertEquals(View.VISIBLE, f.placeholderView.getVisibility());
        assertEquals(List.of(), shown(f));

        // Pages of 50: the second page appends, an empty page ends the list without the empty state.
        ArrayList<Movie> many = new ArrayList<>();
        // The two-digit numbering keeps alphabetical order equal to numeric order, so page one
        // ends at "Paged 49" and the second page ends at "Paged 59".
        for (int i = 0; i < 60; i++) many.add(new Movie("9" + i, String.format("Paged %02d", i), "", "5", "", "10"));
        DataHelper.getInstance(app).saveMovies(many);
        f.searchBox.setText("paged");
        await(() -> shown(f).size() == 50);
        assertEquals("Paged 00", shown(f).get(0));
        // The page counter reads 1 after the first page of 50.
        assertEquals(1, f.page);
        f.loadMore();
        await(() -> shown(f).size() == 60);
        assertEquals("Paged 59", shown(f).get(59));
        // The third page is empty, which sets exhausted but keeps the 60 results and leaves the
        // empty view hidden.
        f.loadMore();
        await(() -> f.exhausted);
        assertEquals(60, shown(f).size());
        assertEquals(View.GONE, f.emptyView.getVisibility());
        // No match at all shows the empty state with the query.
        f.searchBox.setText("zzz");
        await(() -> f.emptyView.getVisibility() == View.VISIBLE);
        // The empty state quotes the query in its message.
        assertEquals("Aucun r\u00e9sultat pour \"zzz\"", f.infoText.getText().toString());
    }

    @Test
    public void globalResultSections() throws Exception {
        CatalogFragment f = catalog("global");
        f.searchBox.setText("stub");
        // Live 6, movies 1 and series 2 give the header count of 9, with an ad slot between groups
        // and none after the last.
        await(() -> !f.globalAdapter.items.isEmpty());
        // Each non-empty type under a "name (count)" header, an ad slot between groups, none after the last.
        List<String> live = List.of("Stub Kids", "Stub News 24", "Stub Sport 1", "Stub Sport 2", "Stub Toons", "Stub World");
        List<String> expected = new ArrayList<>();
        expected.add(app.getString(R.string.category_live) + " (6)");
        expected.addAll(live);
        expected.addAll(List.of("ad", app.getString(R.string.category_movie) + " (1)", "Stub Runner", "ad",
                app.getString(R.string.category_series) + " (2)", "Orbit Stub", "Stub Street"));
        assertEquals(expected, shown(f));
        assertEquals("9", f.countText.getText().toString());
        assertEquals(View.VISIBLE, f.resultsHeader.getVisibility());
        assertEquals(View.GONE, f.emptyView.getVisibility());
        // A type with no match leaves its section out.
        f.searchBox.setText("orbit");
        // Only series match "orbit", so just one section is shown and no ad slot is added.
        await(() -> shown(f).equals(List.of(app.getString(R.string.category_series) + " (1)", "Orbit Stub")));
        f.searchBox.setText("zzz");
        await(() -> f.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(List.of(), shown(f));
        assertEquals(View.GONE, f.resultsHeader.getVisibility());
    }

    @Test
    public void visibilityFilter() throws Exception {
        MoviesTabTest.syncedHome(app);
        DataHelper db = DataHelper.getInstance(app);
        db.setCategoryVisible("live", "2", false);
        db.setCategoryVisible("series", "21", false);
        // Hidden categories stay in the full list (flagged) and leave the shown lists and every search.
        List<String> ids = new ArrayList<>();
        // With false, hidden categories are left out, so category 2 is missing.
        for (Object c : db.getLiveCategories(false)) ids.add((String) ((java.util.HashMap) c).get("id"));
        assertEquals(List.of("1", "3"), ids);
        // With true, hidden categories are included and flagged, and category 2 sits at index 1
        // with is_hidden "1".
        assertEquals("1", ((java.util.HashMap) db.getLiveCategories(true).get(1)).get("is_hidden"));
        // Both sport channels belong to hidden category 2, so the channel search finds nothing.
        assertEquals(List.of(), labels(db.searchLiveChannels(50, 0, "sport")));
        // Hiding series category 21 removes "Orbit Stub" from the series results.
        assertEquals(List.of("Stub Street"), labels(db.getSeriesByCategoryPage(50, 0, "stub")));
        // A catalog refresh keeps the flag; an unknown type or category changes nothing.
        db.upsertLiveCategory("2", "Sports");
        db.setCategoryVisible("radio", "2", true);
        db.setCategoryVisible("live", "99", false);
        assertEquals(2, db.getLiveCategories(false).size());
        assertEquals(3, db.getLiveCategories(true).size());
        // Shown again, the category's channels come back.
        db.setCategoryVisible("live", "2", true);
        assertEquals(List.of("Stub Sport 1", "Stub Sport 2"), labels(db.searchLiveChannels(50, 0, "sport")));
    }
}
