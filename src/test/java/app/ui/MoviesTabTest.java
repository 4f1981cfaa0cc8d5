/*
 * Drives the movies tab through the real activities under Robolectric: a profile is stored,
 * SyncActivity is opened, and the intent it starts is followed into HomeActivity, where the tab
 * fragment is found by its "movies" tag. Static helpers give a RecyclerView a fixed layout so its
 * rows exist to click or long-press, fill and confirm the latest dialog, and pick a long-press
 * menu entry by its label; SeriesTabTest reuses them. Loading runs off the main thread, so checks
 * poll with await. All tests share the harness's queue of started intents, and a test drains it
 * where it must see only the next one.
 */
package app.ui;

import static com.zallavo.iptvnova.testing.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.CacheStore;
import app.database.DataHelper;
import app.database.PreferenceStore;
import app.util.FavoriteUtils;

import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.MovieDetailActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.SeeAllMoviesActivity;
import com.zallavo.iptvnova.SeeAllSeriesActivity;
import com.zallavo.iptvnova.VideoPlayerActivity;
import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.portal.SyncActivity;
import com.zallavo.iptvnova.testing.AppHarness;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The movies tab as HomeActivity hosts it, on the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoviesTabTest {
    private Application app;

    @Before
    public void setUp() {
        // A fresh Application per test; the static helpers take it as a parameter instead of
        // reading this field.
        app = AppHarness.app();
    }

    /** A profile as XtreamLoginActivity saves it, before any sync: the tabs fetch what they lack. */
    public static void profile(Application app) {
        // The profile points its M3U URL at the harness provider's base URL with the demo
        // credentials, and insertProfile's long row id is narrowed to int to mark it active.
        DataHelper db = DataHelper.getInstance(app);
        String url = AppHarness.provider().baseUrl() + "/get.php?username=demo&password=demo&type=m3u_plus";
        db.setActiveProfile((int) db.insertProfile("Stub", "xtream", "demo", "demo", url));
    }

    /** The app as a user reaches it: that profile synced by SyncActivity from the provider, then Home. */
    public static HomeActivity syncedHome(Application app) throws Exception {
        profile(app);
        AppHarness.open(new Intent(app, SyncActivity.class));
        // A one-element array lets the lambda keep the intent; once it is set, the short-circuit
        // stops further polls of nextStarted from taking a second intent off the queue.
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = AppHarness.nextStarted()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        return AppHarness.open(next[0]);
    }

    static MoviesFragment moviesTab(HomeActivity home) {
        // idle(1) lets the tab switch's fragment transaction run, so the lookup by tag finds the
        // fragment rather than null.
        home.moviesTab.performClick();
        AppHarness.idle(1);
        return (MoviesFragment) home.getSupportFragmentManager().findFragmentByTag("movies");
    }

    static List<String> titles(List<?> movies) {
        List<String> out = new ArrayList<>();
        // Each element must be a Movie; anything else throws ClassCastException.
        for (Object m : movies) out.add(((Movie) m).title);
        return out;
    }

    /** The row at the position, after a layout pass of the list. */
    public static android.view.View row(RecyclerView list, int position) {
        // Unspecified measure specs, then a 1000 by 4000 pixel layout, make the adapter bind the
        // rows that fit. A position outside them has no view holder, so itemView would throw.
        // Binding the last row is also what triggers paging in the search tests.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void click(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /** The shown clickable views under v with neither a word nor a picture. */
    public static List<String> wordless(View v) {
        List<String> out = new ArrayList<>();
        if (!v.isShown()) return out;
        // A clickable view that shows nothing is reported by its resource entry name, or by
        // toString when it has no id (View.NO_ID is -1). RecyclerViews are skipped both here and
        // in the descent, so list rows are not checked.
        if (v.isClickable() && !(v instanceof RecyclerView) && !shows(v)) out.add(v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.toString());
        for (int i = 0; v instanceof ViewGroup && !(v instanceof RecyclerView) && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(wordless(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static boolean shows(View v) {
        // A TextView counts if it has text or a hint, an ImageView if it has a drawable, and a
        // group if any descendant counts; a clickable empty group is reported.
        if (v instanceof TextView) return ((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null;
        if (v instanceof ImageView) return ((ImageView) v).getDrawable() != null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    @Test
    public void browseMovies() throws Exception {
        HomeActivity home = syncedHome(app);
        MoviesFragment tab = moviesTab(home);
        // The stored categories after the local ones, with their counts; the first server category opens.
        await(() -> tab.movieAdapter.getItemCount() == 2);
        // On the phone screen both lists show rows and each control has its word or picture.
        assertTrue(tab.categoryRecycler.getChildCount() > 0 && tab.movieGrid.getChildCount() > 0);
        assertEquals(List.of(), wordless(tab.getView()));
        List<String> ids = new ArrayList<>();
        for (Object c : tab.categoryAdapter.categories) ids.add(((CategorySectionMovies) c).id);
        // Three local entries come before the server categories "10" and "11"; index 3 is "10",
        // whose count of 2 is checked below.
        assertEquals(List.of("add_category", "favorites", "top_rated", "10", "11"), ids);
        assertEquals("10", tab.category);
        assertEquals(List.of("Stub Runner", "Null Pointer"), titles(tab.movies));
        assertTrue(row(tab.movieGrid, 0).findViewById(R.id.card_title).getWidth() > 0); // the title shows under the poster
        assertEquals(2, ((CategorySectionMovies) tab.categoryAdapter.categories.get(3)).movieCount);

        // Position 4 is category "11".
        click(tab.categoryRecycler, 4);
        await(() -> titles(tab.movies).equals(List.of("The Flaky Test", "Merge Conflict")));

        tab.searchInput.setText("Flaky");
        await(() -> tab.movieAdapter.getItemCount() == 1);
        // Clearing the filter brings back both movies of the category.
        tab.searchInput.setText("");
        AppHarness.idle(1);
        assertEquals(2, tab.movieAdapter.getItemCount());

        PreferenceStore store = PreferenceStore.getInstance(app);
        // The tab reacts to the stored sort preference: "az" puts Merge Conflict first, and
        // "rating" brings back the earlier order.
        store.putString("az", "pref_sort_movies");
        await(() -> titles(tab.movies).equals(List.of("Merge Conflict", "The Flaky Test")));
        store.putString("rating", "pref_sort_movies");
        await(() -> titles(tab.movies).equals(List.of("The Flaky Test", "Merge Conflict")));

        // The column control lives in HomeActivity. Both the grid's span count and the shown value
        // read 5 after one press.
        home.findViewById(com.zallavo.iptvnova.R.id.btn_cols_plus).performClick();
        assertEquals(5, ((GridLayoutManager) tab.movieGrid.getLayoutManager()).getSpanCount());
        assertEquals("5", ((TextView) home.findViewById(com.zallavo.iptvnova.R.id.txt_cols_val)).getText().toString());

        // A new start restores the last category.
        HomeActivity again = AppHarness.open(new Intent(app, HomeActivity.class).putExtra("target_fragment", "movies"));
        // The new HomeActivity gets "11", the category last clicked before it was opened.
        MoviesFragment tab2 = (MoviesFragment) again.getSupportFragmentManager().findFragmentByTag("movies");
        await(() -> tab2.movieAdapter.getItemCount() == 2);
        assertEquals("11", tab2.category);
    }

    /** "See all" in the movies and series tabs opens the category the tab shows, whole. */
    @Test
    public void seeAllFromTheTabs() throws Exception {
        HomeActivity home = syncedHome(app);
        MoviesFragment tab = moviesTab(home);
        await(() -> tab.movieAdapter.getItemCount() == 2);
        // The see-all intent carries the id and name of the tab's current category, here "10" and
        // "Action".
        tab.getView().findViewById(R.id.see_all_button).performClick();
        Intent all = AppHarness.nextStarted();
        assertEquals("10", all.getStringExtra("cat_id"));
        assertEquals("Action", all.getStringExtra("cat_name"));
        SeeAllMoviesActivity movies = AppHarness.open(all);
        await(() -> movies.adapter.getItemCount() == 2);
        assertTrue(row(movies.recyclerView, 0).findViewById(R.id.card_label).getWidth() > 0); // titles show under the posters
        // The second row of the see-all list opens movie "202".
        click(movies.recyclerView, 1);
        assertEquals("202", AppHarness.nextStarted().getStringExtra("movie_id"));

        // The same HomeActivity switches to the series tab; its see-all carries that tab's first
        // category, "Drama".
        SeriesFragment series = SeriesTabTest.seriesTab(home);
        series.getView().findViewById(R.id.see_all_button).performClick();
        all = AppHarness.nextStarted();
        assertEquals("Drama", all.getStringExtra("cat_name"));
        SeeAllSeriesActivity shows = AppHarness.open(all);
        await(() -> shows.adapter.getItemCount() == 2);
        assertTrue(row(shows.recyclerView, 0).findViewById(R.id.card_title).getWidth() > 0);
        click(shows.recyclerView, 1);
        assertEquals("The Long Build", AppHarness.nextStarted().getStringExtra("title"));
    }

    @Test
    public void searchResultsStayWhenTheirLastRowBinds() throws Exception {
        HomeActivity home = syncedHome(app);
        DataHelper db = DataHelper.getInstance(app);
        // Sixty rows are added to category "10" for the active profile, with ids "90" to "959",
        // making 62 with the two synced ones. The tab's first page holds 50.
        for (int i = 0; i < 60; i++) db.getWritableDatabase().execSQL("INSERT INTO vod_movies (id, profile_id, title, category_id) VALUES (?, ?, ?, '10')", new Object[] {"9" + i, db.getActiveProfileId(), "Extra " + i});
        MoviesFragment tab = moviesTab(home);
        await(() -> tab.movies.size() == 50);
        tab.searchInput.setText("Flaky");
        await(() -> tab.movieAdapter.getItemCount() == 1);
        // The single search result is also the last row, so binding it would request the next page
        // if the search did not block that.
        row(tab.movieGrid, 0); // the last row binds: no page of the category comes under the results
        AppHarness.idle(1);
        // An empty task submitted and awaited on the tab's executor flushes any load already
        // queued, and idle(1) delivers what it posted. The count must still be 1.
        tab.executor.submit(() -> {}).get();
        AppHarness.idle(1);
        assertEquals(1, tab.movieAdapter.getItemCount());
        tab.searchInput.setText("");
        // Checks identity, not equality: the adapter is back on the tab's own paged list.
        await(() -> tab.movieAdapter.items == tab.movies);
        // Binding the last of the 50 rows loads the rest: 50 + 12 = 62.
        row(tab.movieGrid, tab.movieAdapter.getItemCount() - 1);
        await(() -> tab.movies.size() == 62);
    }

    @Test
    public void movieDetail() throws Exception {
        HomeActivity home = syncedHome(app);
        DataHelper db = DataHelper.getInstance(app);
        // 600000 ms of 5820000 ms for movie "202" shows as "10m / 97m" on the detail screen.
        db.saveWatchProgress(600_000, "202", 5_820_000);
        MoviesFragment tab = moviesTab(home);
        await(() -> tab.movieAdapter.getItemCount() == 2);
        // Position 1 is "Null Pointer", id "202".
        click(tab.movieGrid, 1);
        Intent detail = AppHarness.nextStarted();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("202", detail.getStringExtra("movie_id"));

        MovieDetailActivity screen = AppHarness.open(detail);
        await(() -> screen.subtitleView.getText().length() > 0);
        assertEquals("2021 \u2022 Action \u2022 97 min", screen.subtitleView.getText().toString());
        assertEquals("An agent hunts a ghost in the machine.", screen.plotView.getText().toString());
        assertEquals(AppHarness.provider().baseUrl() + "/movie/demo/demo/202.mkv", screen.movieUrl);
        assertEquals("10m / 97m", screen.progressLabel.getText().toString());

        // Play passes the movie URL and resumes at the saved 600000 ms; the last-seen type is
        // written asynchronously, so it is polled.
        screen.playView.performClick();
        Intent play = AppHarness.nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(screen.movieUrl, play.getStringExtra("url"));
        assertEquals(600_000L, play.getLongExtra("position", 0));
        await(() -> db.hasLastSeenType("movie"));

        screen.favoriteView.performClick();
        assertTrue(db.isFavoriteMovie("Null Pointer"));
        screen.favoriteView.performClick();
        assertFalse(db.isFavoriteMovie("Null Pointer"));

        // The trailer button opens a search for the title, with its spaces URL-encoded as %20.
        screen.trailerView.performClick();
        assertEquals("https://www.youtube.com/results?search_query=Null%20Pointer%20official%20trailer",
                AppHarness.nextStarted().getDataString());
        screen.downloadView.performClick();
        // The started intent wraps an ACTION_SEND intent in EXTRA_INTENT.
        Intent share = AppHarness.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    /** Types the texts into the latest dialog's fields, in order, and presses its positive button. */
    public static void answer(String... texts) {
        // Fields are collected depth-first in view order, and the texts fill the first ones. More
        // texts than fields throws. -1 is DialogInterface.BUTTON_POSITIVE, and the cast covers
        // both the AppCompat and the framework AlertDialog.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        fields(d.getWindow().getDecorView(), fields);
        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(-1) : ((android.app.AlertDialog) d).getButton(-1)).performClick();
        AppHarness.idle(1);
    }

    private static void fields(android.view.View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) fields(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Long-presses the row and picks the menu entry with the label. */
    public static void menu(RecyclerView list, int position, String label) {
        // The long press must open an AppCompat AlertDialog with a list. Every entry equal to the
        // label is clicked; if none matches, nothing is clicked and no error is raised.
        row(list, position).performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(items.getItemAtPosition(i))) items.performItemClick(items, i, i);
        }
        AppHarness.idle(1);
    }

    @Test
    public void itemMenusAndLocks() throws Exception {
        HomeActivity home = syncedHome(app);
        DataHelper db = DataHelper.getInstance(app);
        MoviesFragment tab = moviesTab(home);
        await(() -> tab.movieAdapter.getItemCount() == 2);

        // The menu's favourite entry marks the row-0 movie, "Stub Runner".
        menu(tab.movieGrid, 0, app.getString(R.string.favorite_toggle));
        assertTrue(db.isFavoriteMovie("Stub Runner"));
        // This menu entry, answered with "1", moves row 1 to the first position. The new order is
        // both shown and saved in CacheStore under the category's key.
        menu(tab.movieGrid, 1, app.getString(2131886498));
        answer("1");
        assertEquals(List.of("Null Pointer", "Stub Runner"), titles(tab.movies));
        assertEquals(List.of("202", "201"), CacheStore.loadKeys(app, CacheStore.key("movies", "10")));
        // Row 1 is now "Stub Runner", so this entry starts an intent for "201".
        menu(tab.movieGrid, 1, app.getString(2131886874));
        assertEquals("201", AppHarness.nextStarted().getStringExtra("movie_id"));

        // Locking asks for a PIN (set up on first use); a locked card asks it again before opening.
        menu(tab.movieGrid, 0, app.getString(2131886429));
        answer("1234", "1234");
        assertTrue(FavoriteUtils.isItemLocked(app, "202"));
        while (AppHarness.nextStarted() != null) continue;
        // After the drain, a null here means the locked card started nothing before its PIN was
        // answered.
        click(tab.movieGrid, 0);
        assertEquals(null, AppHarness.nextStarted());
        answer("1234");
        assertEquals("202", AppHarness.nextStarted().getStringExtra("movie_id"));
        // This entry needs the same PIN to clear the lock.
        menu(tab.movieGrid, 0, app.getString(2131886868));
        answer("1234");
        assertFalse(FavoriteUtils.isItemLocked(app, "202"));

        // add_category creates a custom group and opens it; its cards can be removed from it.
        click(tab.categoryRecycler, 0);
        answer("Mine");
        android.app.Dialog fill = ShadowDialog.getLatestDialog();
        RecyclerView choices = fill.findViewById(R.id.group_dialog_list);
        await(() -> choices.getAdapter().getItemCount() > 0);
        row(choices, 0).findViewById(2131362141).performClick();
        fill.findViewById(R.id.group_dialog_done).performClick();
        await(() -> tab.movieAdapter.getItemCount() == 1);
        assertTrue(tab.category.startsWith("custom_"));
        // substring(7) strips the seven characters of "custom_" to leave the group's numeric id.
        int group = Integer.parseInt(tab.category.substring(7));
        // Removing the card empties both the shown group and its stored rows.
        menu(tab.movieGrid, 0, app.getString(2131886716));
        await(() -> tab.movieAdapter.getItemCount() == 0);
        assertEquals(0, db.countGroupMovies(group));

        // The favourite from the menu opens from the favourites category (after the new group) with its id.
        assertEquals("favorites", ((CategorySectionMovies) tab.categoryAdapter.categories.get(2)).id);
        click(tab.categoryRecycler, 2);
        await(() -> titles(tab.movies).equals(List.of("Stub Runner")));
        while (AppHarness.nextStarted() != null) continue;
        click(tab.movieGrid, 0);
        assertEquals("201", AppHarness.nextStarted().getStringExtra("movie_id"));
    }
}
