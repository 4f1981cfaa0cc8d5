/*
 * Checks the rules behind the movie and series screens: which categories are listed and which one
 * is chosen by default, paging through provider data into the database, sort orders, how a movie's
 * play URL, subtitle and backdrop are derived from player_api answers, and episode numbering with
 * next-episode links. Provider answers come either from AppHarness's provider or from a local
 * HttpServer built by serve, whose responses depend on the request query. home stores an active
 * profile and one live channel on a given base URL, then opens Home, from which the tabs and
 * detail screens are reached.
 */
package app.ui;

import static com.zallavo.iptvnova.testing.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DataHelper;
import app.database.PreferenceStore;
import app.util.FavoriteUtils;

import com.sun.net.httpserver.HttpServer;
import com.zallavo.iptvnova.HomeActivity;
import com.zallavo.iptvnova.MovieDetailActivity;
import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.SeeAllMoviesActivity;
import com.zallavo.iptvnova.SeeAllSeriesActivity;
import com.zallavo.iptvnova.SeriesDetailActivity;
import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;
import com.zallavo.iptvnova.testing.AppHarness;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the movie and series screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class VodRulesTest {
    private Application app;
    private DataHelper db;
    /**
     * Set only by serve, and stopped in tearDown, so each test that starts a server frees its
     * port.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        app = AppHarness.app();
        db = DataHelper.getInstance(app);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    /** A provider whose player_api.php answers come from the query string (null: HTTP 500). */
    private String serve(Function<String, String> answers) throws Exception {
        // Port 0 lets the system pick a free port, which the returned base URL then reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = answers.apply(ex.getRequestURI().getQuery());
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // A null answer gives HTTP 500. An empty body is sent with length -1, which HttpServer
            // takes to mean no body follows.
            ex.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** An active profile on base with one live channel stored as SyncTask stores it (Home stays open). */
    private HomeActivity home(String base) throws Exception {
        // The playlist URL has the same form as a real xtream login, so player_api calls go to
        // base with user u and password p.
        db.setActiveProfile((int) db.insertProfile("P", "xtream", "u", "p", base + "/get.php?username=u&password=p&type=m3u_plus"));
        ArrayList<Channel> live = new ArrayList<>();
        live.add(new Channel("News", "", base + "/live/u/p/1.ts", "1", base, "u", "p", "1", 0, "", 1));
        db.saveLiveChannels(live);
        return AppHarness.open(new Intent(app, HomeActivity.class));
    }

    private static List<String> ids(ArrayList<?> sections) {
        List<String> out = new ArrayList<>();
        for (Object c : sections) out.add(((CategorySectionMovies) c).id);
        return out;
    }

    /**
     * Formats item with i in both slots, usually id and name. For example, list(movie, 2) gives an
     * array with stream ids 1 and 2 named "Movie 1" and "Movie 2".
     */
    private static String list(String item, int n) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 1; i <= n; i++) sb.append(i > 1 ? "," : "").append(String.format(item, i, i));
        return sb.append("]").toString();
    }

    @Test
    public void categoryListAndDefaultChoice() throws Exception {
        HomeActivity home = home(AppHarness.provider().baseUrl());
        db.upsertVodCategory("10", "Action");
        db.upsertVodCategory("11", "Comedy");
        db.upsertVodCategory("12", "Drama");
        db.saveMovies(new ArrayList<>(List.of(new Movie("201", "Stub Runner", "", "7.4", "", "10"),
                new Movie("202", "Null Pointer", "", "6.8", "", "10"), new Movie("203", "The Flaky Test", "", "8.1", "", "11"))));
        int group = (int) db.createCustomGroup("Mine", "movie");
        db.addChannelToGroup(group, "203");
        db.addWatchHistory("movie", "201", "Stub Runner", "", "");
        // Locked categories are left out while "hide locked categories" is on.
        FavoriteUtils.setCategoryLocked(app, "11", true);
        app.getSharedPreferences(FavoriteUtils.PREFS, 0).edit().putBoolean("hide_locked_categories", true).commit();

        MoviesFragment tab = MoviesTabTest.moviesTab(home);
        // Two items means category 10, with its two movies, was chosen by default.
        await(() -> tab.movieAdapter.getItemCount() == 2);
        ArrayList cats = tab.categoryAdapter.categories;
        // Fixed entries come first in this order, followed by the server categories that are not
        // hidden: 11 is missing. Index 2 is the custom group holding one movie, and index 5 is
        // category 10 with two.
        assertEquals(List.of("add_category", "favorites", "custom_" + group, "history", "top_rated", "10", "12"), ids(cats));
        assertEquals(1, ((CategorySectionMovies) cats.get(2)).movieCount);
        assertEquals(2, ((CategorySectionMovies) cats.get(5)).movieCount);
        // Default: the saved category; favourites only when there are some; else the first server one.
        assertEquals("10", tab.category);
        // Each row gives the requested category, whether favourites exist, and the expected
        // result. Favourites are honoured only when they exist, and top_rated with no favourites
        // still falls back to the first server category, 10.
        String[][] cases = {{"favorites", "false", "10"}, {"favorites", "true", "favorites"}, {"top_rated", "false", "10"},
                {"12", "false", "12"}, {"history", "false", "history"}};
        for (String[] c : cases) {
            new CategorySelectTask(tab, c[0], Boolean.parseBoolean(c[1]), 0).run();
            assertEquals(c[2], tab.category);
        }
        // Removes the server categories, from index 5 on. With nothing requested and no server
        // category left, the choice falls to top_rated.
        cats.subList(5, cats.size()).clear();
        new CategorySelectTask(tab, null, false, 0).run();
        assertEquals("top_rated", tab.category);
    }

    @Test
    public void pagingAndProviderFallback() throws Exception {
        String movie = "{\"stream_id\":%d,\"name\":\"Movie %d\",\"rating\":\"5\"}";
        String show = "{\"series_id\":%d,\"name\":\"Show %d\",\"cover\":\"\"}";
        // Only category 7 has movies (120) and only category 8 has series (45). Every other query
        // gets an empty array.
        HomeActivity home = home(serve(q -> q.contains("get_vod_categories") ? "[{\"category_id\":\"7\",\"category_name\":\"Big\"}]"
                : q.contains("get_series_categories") ? "[{\"category_id\":\"8\",\"category_name\":\"Long\"}]"
                : q.contains("get_vod_streams&category_id=7") ? list(movie, 120)
                : q.contains("get_series&category_id=8") ? list(show, 45) : "[]"));
        int pid = db.getActiveProfileId();

        // Nothing stored: the categories come from the provider, and the empty first page of the
        // chosen one is fetched, stored whole, and shown one page at a time.
        MoviesFragment movies = MoviesTabTest.moviesTab(home);
        // The whole category is stored, all 120 movies, but only the first page of 50 is shown.
        await(() -> db.countMovies(pid) == 120 && movies.movies.size() == 50 && !movies.loadingMore);
        assertEquals(List.of("add_category", "favorites", "top_rated", "7"), ids(movies.categoryAdapter.categories));
        // The provider's categories were also stored, so later visits can read them locally.
        assertEquals(1, db.getVodCategories(true).size());
        assertEquals(50, movies.movies.size());
        // Pages grow 50, 100, then 120. The third call shows the last 20, which makes fullyLoaded
        // true. The HashSet check below proves no page repeated a movie.
        for (int page = 2; page <= 4; page++) {
            movies.loadNextPage();
            await(() -> !movies.loadingMore);
        }
        assertTrue(movies.fullyLoaded);
        List<String> seen = new ArrayList<>();
        for (Object m : movies.movies) seen.add(((Movie) m).id);
        assertEquals(120, new HashSet<>(seen).size());
        assertEquals(120, seen.size());

        home.seriesTab.performClick();
        AppHarness.idle(1);
        SeriesFragment series = (SeriesFragment) home.getSupportFragmentManager().findFragmentByTag("series");
        // Series pages are 20 long: 20, 40, then 45 after three more fetches. By then the tab
        // works from its local list.
        await(() -> db.countSeries(pid) == 45 && !series.fetchInProgress && series.seriesList.size() == 20);
        for (int page = 2; page <= 4; page++) {
            series.fetchCategory();
            await(() -> !series.fetchInProgress);
        }
        assertTrue(series.usesLocalList);
        assertEquals(45, series.seriesList.size());

        // "See all" fetches the whole category and shows it 20 at a time: on a phone, scrolling
        // the grid to its end brings in the rest.
        RuntimeEnvironment.setQualifiers("w412dp-h915dp");
        movies.getView().findViewById(R.id.see_all_button).performClick();
        SeeAllMoviesActivity allMovies = AppHarness.open(AppHarness.nextStarted());
        await(() -> allMovies.visibleItems.size() == 20);
        scrollToEnd(allMovies.recyclerView);
        assertEquals(120, allMovies.visibleItems.size());
        series.getView().findViewById(R.id.see_all_button).performClick();
        SeeAllSeriesActivity allSeries = AppHarness.open(AppHarness.nextStarted());
        await(() -> allSeries.visibleItems.size() == 20);
        scrollToEnd(allSeries.recyclerView);
        assertEquals(45, allSeries.visibleItems.size());
    }

    /** Scrolls down a screen's height at a time, as a finger would, until the grid's end. */
    private static void scrollToEnd(RecyclerView grid) {
        // Twenty full-height scrolls are enough to reach the end of 120 items at 20 per step, with
        // room to spare.
        for (int i = 0; i < 20; i++) grid.scrollBy(0, grid.getHeight());
    }

    @Test
    public void sortRules() throws Exception {
        HomeActivity home = MoviesTabTest.syncedHome(app);
        MoviesFragment tab = MoviesTabTest.moviesTab(home);
        PreferenceStore store = PreferenceStore.getInstance(app);
        // Built without a category argument. The "n/a" rating tests how an unparseable rating
        // sorts.
        ArrayList<Movie> movies = new ArrayList<>(List.of(new Movie("1", "beta", "", "7.4", ""),
                new Movie("2", "Alpha", "", "n/a", ""), new Movie("3", "gamma", "", "8.1", "")));
        // PreferenceStore.putString takes the value first and the key second.
        store.putString("default", "pref_sort_movies");
        tab.sortMovies(movies);
        // "default" keeps the list as given.
        assertEquals(List.of("beta", "Alpha", "gamma"), MoviesTabTest.titles(movies));
        store.putString("AZ", "pref_sort_movies");
        tab.sortMovies(movies);
        // The "AZ" key sorts without regard to case, so "Alpha" comes before "beta".
        assertEquals(List.of("Alpha", "beta", "gamma"), MoviesTabTest.titles(movies));
        store.putString("rating", "pref_sort_movies");
        tab.sortMovies(movies);
        // Ratings sort high to low, and "n/a" sorts last.
        assertEquals(List.of("gamma", "beta", "Alpha"), MoviesTabTest.titles(movies));

        home.seriesTab.performClick();
        AppHarness.idle(1);
        SeriesFragment series = (SeriesFragment) home.getSupportFragmentManager().findFragmentByTag("series");
        ArrayList<SeriesItem> shows = new ArrayList<>(List.of(new SeriesItem("1", "b", "", "", "6", ""),
                new SeriesItem("2", "A", "", "", "9.5", "")));
        store.putString("az", "pref_sort_series");
        series.sortSeries(shows);
        assertEquals("A", shows.get(0).title);
        store.putString("rating", "pref_sort_series");
        // An empty rating sorts after both rated shows, so "c" ends at index 2.
        shows.add(0, new SeriesItem("3", "c", "", "", "", ""));
        series.sortSeries(shows);
        assertEquals("c", shows.get(2).title);
    }

    @Test
    public void vodInfoUrlChoice() throws Exception {
        String base = serve(q -> {
            // Answers by vod_id. Any id without a case, such as 6, gets null, that is HTTP 500.
            String id = q.replaceAll(".*vod_id=", "");
            switch (id) {
                case "1": return "{\"info\":{\"movie_url\":\"http://cdn.example/1.m3u8\",\"releasedate\":\"2019-05-17\",\"genre\":\"Action\","
                        + "\"duration\":\"01:45:00\",\"backdrop_path\":[\"http://img.example/b1.jpg\"]},\"movie_data\":{\"direct_source\":\"http://x/1.ts\"}}";
                case "2": return "{\"info\":{\"duration\":\"95\",\"backdrop_path\":\"[\\\"http://img.example/b2.jpg\\\"]\"},"
                        + "\"movie_data\":{\"direct_source\":\"http://direct.example/2.mkv\"}}";
                case "3": return "{\"info\":{\"duration_secs\":\"5430\"},\"movie_data\":{\"direct_source\":\"rtmp://x/3\",\"container_extension\":\" .MKV \"}}";
                case "4": return "{\"info\":{\"container_extension\":\"avi\"},\"movie_data\":{\"container_extension\":\"null\"}}";
                case "5": return "{\"info\":{\"youtube_trailer\":\"abc\"},\"movie_data\":{}}";
                default: return null;
            }
        });
        home(base);
        String path = base + "/movie/u/p/";
        // Each row gives id, expected URL, subtitle and backdrop. 1: movie_url wins over
        // direct_source, and "01:45:00" gives 105 min. 2: an http direct_source is used, and the
        // backdrop is a string holding a JSON array. 3: an rtmp source is ignored, the URL is
        // built from the path, and the extension " .MKV " is trimmed of spaces and its dot. 5430 s
        // gives 90 min, with the half-minute dropped.
        String[][] cases = {{"1", "http://cdn.example/1.m3u8", "2019 \u2022 Action \u2022 105 min", "http://img.example/b1.jpg"},
                {"2", "http://direct.example/2.mkv", "95 min", "http://img.example/b2.jpg"}, {"3", path + "3.MKV", "90 min", ""},
                {"4", path + "4.avi", "", ""}, {"5", path + "5.mp4", "", ""}, {"6", path + "6.mp4", "", ""}};
        for (String[] c : cases) {
            MovieDetailActivity screen = AppHarness.open(new Intent(app, MovieDetailActivity.class).putExtra("movie_id", c[0]).putExtra("movie_title", "M" + c[0]));
            // Waits for the plot to load. Id 6 never gets a plot, so the wait skips it and relies
            // on the fallback values being set already.
            await(() -> !screen.plotView.getText().toString().isEmpty() || c[0].equals("6"));
            assertEquals(c[1], screen.movieUrl);
            assertEquals(c[2], screen.subtitleView.getText().toString());
            assertEquals(c[3], screen.backdropUrl);
            // A youtube_trailer id is turned into a full watch URL.
            if (c[0].equals("5")) assertEquals("https://www.youtube.com/watch?v=abc", screen.trailerUrl);
        }
    }

    @Test
    public void episodeOrderAndNextEpisode() throws Exception {
        // The season keys are "1" and "season_2", so the number is read from either form. Season 1
        // holds a null entry, and episode 92 has no number, a null title and no extension.
        String base = serve(q -> "{\"info\":{\"plot\":\"P\"},\"episodes\":{"
                + "\"1\":[{\"id\":\"91\",\"episode_num\":1,\"title\":\"Pilot\",\"container_extension\":\"mkv\"},null,{\"id\":\"92\",\"title\":null}],"
                + "\"season_2\":[{\"id\":\"93\",\"episode_num\":\"5\",\"info\":{\"container_extension\":\"avi\",\"duration\":\"00:42:00\"}}]}}");
        home(base);
        SeriesDetailActivity screen = AppHarness.open(new Intent(app, SeriesDetailActivity.class)
                .putExtra("series_id", "9").putExtra("title", "Show"));
        // Season 1 is shown first, with two episodes, because the null entry is skipped.
        await(() -> screen.episodeAdapter.getItemCount() == 2);
        assertEquals(List.of(1, 2), screen.seasonAdapter.seasons);
        // Episode number: episode_num, else the 1-based place in the season's list (null entries count).
        List<String> labels = new ArrayList<>();
        for (Object o : screen.allEpisodes) {
            app.ui2.EpisodeInfo e = (app.ui2.EpisodeInfo) o;
            labels.add("S" + e.season + "E" + e.episodeNumber + " " + e.title + " " + e.url.substring(base.length()));
        }
        // Episode 92 is third in season 1's list, so it gets E3 and the title "Episode 3", and its
        // URL ends in mp4. Episode 93's number "5" is a string and its extension comes from its
        // info.
        assertEquals(List.of("S1E1 Pilot /series/u/p/91.mkv", "S1E3 Episode 3 /series/u/p/92.mp4",
                "S2E5 Episode 5 /series/u/p/93.avi"), labels);

        // Nothing tracked: play starts the first episode of the lowest season.
        screen.playButton.performClick();
        Intent first = AppHarness.nextStarted();
        while (first != null && !"91".equals(first.getStringExtra("stream_id"))) first = AppHarness.nextStarted();
        assertEquals("92", first.getStringExtra("next_stream_id"));
        // The next episode is the following one, across seasons; the last one has none.
        screen.playEpisode(screen.allEpisodes.get(1));
        Intent second = AppHarness.nextStarted();
        assertEquals("93", second.getStringExtra("next_stream_id"));
        assertEquals("Show \u2022 Episode 5", second.getStringExtra("next_title"));
        screen.playEpisode(screen.allEpisodes.get(2));
        // The last episode sets no next_url.
        assertFalse(AppHarness.nextStarted().hasExtra("next_url"));
    }
}
