/*
 * Runs one of several movie-screen jobs against the MoviesFragment, chosen by the kind passed to
 * the constructor. The data jobs read the fragment's DataHelper, write their result to CacheStore
 * where there is one, and hand it back through runOnUiThread to a ContentUpdateRunnable,
 * CategorySelectTask or another CatalogLoader. Most of them first check that the fragment is still
 * added and has an activity. The other kinds act on views directly: they sort the grid, hide the
 * loading indicator, show a random pick or move focus to the first child of a list. Kind 7 depends
 * on kind 10: it stores the random movie on the fragment first, then posts kind 10 to show it.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.Movie;

import app.ads.ApiRequestBuilder;
import app.ads.PlaybackAnalyticsAdapter;
import app.cache.CacheStore;
import app.database.DataHelper;
import app.ui2.ContentAdapter2;
import app.util.FavoriteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import okhttp3.Request;

public final class CatalogLoader implements Runnable {
    /**
     * Selects the branch of run(). Values 0 to 12 have their own case, and any other value falls
     * to the default, which focuses the first grid item.
     */
    public final int kind;
    public final MoviesFragment fragment;

    public CatalogLoader(MoviesFragment this$0, int type) {
        this.kind = type;
        this.fragment = this$0;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MoviesFragment this$0 = this.fragment;
                // Reads the stored movie category under this key, or null when none was stored.
                // Mode 0 keeps the preferences file private to the app.
                SharedPreferences prefs = this$0.requireContext().getSharedPreferences("app_prefs", 0);
                final String lastCat = prefs.getString("last_cat_movie", null);
                DataHelper dataHelper = this$0.database;
                int profileId = dataHelper.getActiveProfileId();
                // Stays false when there is no active profile (an id of 0 or below), because then
                // the favorites query is skipped entirely.
                boolean hasFavorites = false;
                if (profileId > 0) {
                    // Only checks whether at least one favorite row exists for the profile. LIMIT
                    // 1 stops at the first match, and moveToFirst reports whether one was found.
                    Cursor cursor = dataHelper.getReadableDatabase().rawQuery("SELECT 1 FROM favorites_movies WHERE profile_id=? LIMIT 1", new String[]{String.valueOf(profileId)});
                    try {
                        hasFavorites = cursor.moveToFirst();
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (Throwable th) {
                        // On failure the cursor is still closed, and an error from close is
                        // attached as suppressed so that the original exception is the one
                        // rethrown.
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                }
                if (this$0.isAdded()) {
                    if (this$0.getActivity() != null) {
                        // The stored category and the favorite flag go to the UI thread together;
                        // nothing is posted once the fragment is detached or has no activity.
                        this$0.getActivity().runOnUiThread(new CategorySelectTask(this$0, lastCat, hasFavorites, 0));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                MoviesFragment this$02 = this.fragment;
                ArrayList<HashMap<String, String>> favs = this$02.database.getFavoriteMovieMaps();
                ArrayList<Movie> mv = new ArrayList<>();
                for (HashMap<String, String> f : favs) {
                    // Favorites keep the movie id in their "url" column.
                    mv.add(new Movie(f.get("url"), f.get("name"), f.get("logo"), "", ""));
                }
                // The cache write and the UI post are guarded separately. The list is cached
                // whenever a context exists and shown whenever an activity exists, with no isAdded
                // check.
                if (this$02.getContext() != null) {
                    CacheStore.write(this$02.getContext(), CacheStore.key("movies", "favorites"), mv, new com.google.android.exoplayer2.source.chunk.b_2(16));
                }
                if (this$02.getActivity() != null) {
                    this$02.getActivity().runOnUiThread(new ContentUpdateRunnable(this$02, mv, 2));
                    return;
                }
                return;
            case 2:
                MoviesFragment this$03 = this.fragment;
                ArrayList<Movie> sortedMovies = this$03.movies;
                try {
                    // Sorts the fragment's list in place, then gives the adapter a copy so later
                    // changes to movies do not alter the adapter's items. Any error from sorting
                    // or setItems is swallowed and the grid keeps its old order.
                    this$03.sortMovies(sortedMovies);
                    ContentAdapter2 adapter = this$03.movieAdapter;
                    if (adapter != null) {
                        adapter.setItems(new ArrayList<>(sortedMovies));
                    }
                    return;
                } catch (Throwable th3) {
                    return;
                }
            case 3:
                MoviesFragment this$04 = this.fragment;
                ArrayList<CategorySectionMovies> catList = this$04.database.getVodCategories(false);
                // With no provider categories, nothing is built, cached or shown, so the fixed
                // entries below never appear on their own.
                if (!catList.isEmpty()) {
                    HashMap<String, Integer> countMap = this$04.database.countMoviesByCategory();
                    // mainList is what the screen shows. finalCats2 holds everything except the
                    // leading add_category entry, and it is the part that gets cached.
                    ArrayList<CategorySectionMovies> mainList = new ArrayList<>();
                    mainList.add(new CategorySectionMovies("add_category", this$04.getString(2131886112), new ArrayList<>()));
                    ArrayList<CategorySectionMovies> finalCats2 = new ArrayList<>();
                    finalCats2.add(new CategorySectionMovies("favorites", this$04.getString(2131886192), new ArrayList<>()));
                    // Custom groups follow favorites in the order returned. Each id is prefixed
                    // with custom_ and counted separately, and a non-numeric id makes parseInt
                    // throw out of run.
                    for (HashMap<String, String> group : (ArrayList<HashMap<String, String>>) this$04.database.getCustomGroups("movie")) {
                        CategorySectionMovies g = new CategorySectionMovies("custom_" + group.get("id"), group.get("name"), new ArrayList<>());
                        g.movieCount = this$04.database.countGroupMovies(Integer.parseInt(group.get("id")));
                        finalCats2.add(g);
                    }
                    // history appears only when a movie has been recorded as last seen, and
                    // top_rated always follows it.
                    if (this$04.database.hasLastSeenType("movie")) {
                        finalCats2.add(new CategorySectionMovies("history", this$04.getString(2131886194), new ArrayList<>()));
                    }
                    finalCats2.add(new CategorySectionMovies("top_rated", this$04.getString(2131886193), new ArrayList<>()));
                    Context context = this$04.getContext();
                    // When the filter is off every category is kept; when it is on, hidden ones
                    // are skipped. A category missing from countMap gets a count of 0.
                    boolean hideX = FavoriteUtils.isFilterEnabled(context);
                    for (CategorySectionMovies cat : catList) {
                        if (!hideX || !FavoriteUtils.isCategoryHidden(this$04.getContext(), cat.id)) {
                            Integer count = countMap.get(cat.id);
                            cat.movieCount = count != null ? count.intValue() : 0;
                            finalCats2.add(cat);
                        }
                    }
                    if (this$04.getContext() != null) {
                        CacheStore.write(this$04.getContext(), CacheStore.key("cats_movies", null), finalCats2, new com.google.android.exoplayer2.source.chunk.b_2(15));
                    }
                    // Example: two groups, history present and three visible categories give a
                    // finalCats2 of favorites, two groups, history, top_rated and three categories
                    // (8 items), and a mainList of 9 with add_category first.
                    mainList.addAll(finalCats2);
                    if (this$04.isAdded()) {
                        if (this$04.getActivity() == null) {
                            return;
                        }
                        this$04.getActivity().runOnUiThread(new ContentUpdateRunnable(this$04, mainList, 0));
                        return;
                    }
                    return;
                }
                return;
            case 4:
                MoviesFragment this$05 = this.fragment;
                // Reads up to 50 last-seen movie entries. Here stream_id becomes the movie id and
                // the stored url goes into the Movie's last field.
                ArrayList<HashMap<String, String>> hist = this$05.database.getLastSeen(50, "movie");
                ArrayList<Movie> mv3 = new ArrayList<>();
                for (HashMap<String, String> h : hist) {
                    mv3.add(new Movie(h.get("stream_id"), h.get("name"), h.get("logo"), "", h.get("url")));
                }
                if (this$05.getContext() != null) {
                    CacheStore.write(this$05.getContext(), CacheStore.key("movies", "history"), mv3, new com.google.android.exoplayer2.source.chunk.b_2(18));
                }
                // The history list is cached in any case, but it is only shown if the fragment's
                // category is still history when the query finishes.
                if (this$05.isAdded()) {
                    if (this$05.getActivity() != null && "history".equals(this$05.category)) {
                        this$05.getActivity().runOnUiThread(new ContentUpdateRunnable(this$05, mv3, 3));
                        return;
                    }
                    return;
                }
                return;
            case 5:
                MoviesFragment this$06 = this.fragment;
                ArrayList<Movie> shuffled = this$06.database.getAllMovies();
                if (!shuffled.isEmpty()) {
                    // Shuffles the full list, then copies the first min(size, 30) items: 12 movies
                    // give 12 and 200 give 30. The copy detaches the result from the subList view
                    // of the shuffled list.
                    Collections.shuffle(shuffled);
                    ArrayList<Movie> randomMovies = new ArrayList<>(shuffled.subList(0, Math.min(shuffled.size(), 30)));
                    if (this$06.isAdded()) {
                        if (this$06.getActivity() != null) {
                            this$06.getActivity().runOnUiThread(new ContentUpdateRunnable(this$06, randomMovies, 4));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 6:
                MoviesFragment this$07 = this.fragment;
                // Categories are fetched from the server only when none are stored locally. A
                // PlaybackAnalyticsAdapter of kind 23 receives the response, and a null builder
                // means no request is made.
                if (this$07.database.getVodCategories(false).isEmpty()) {
                    Request.Builder builder = ApiRequestBuilder.newRequest(this$07.baseUrl + "/player_api.php?username=" + this$07.username + "&password=" + this$07.password + "&action=get_vod_categories");
                    if (builder != null) {
                        this$07.httpClient.newCall(builder.header("User-Agent", "IPTVSmartersPlayer").build()).enqueue(new PlaybackAnalyticsAdapter(this$07, 23));
                        return;
                    }
                    return;
                }
                return;
            case 7:
                MoviesFragment this$08 = this.fragment;
                ArrayList<Movie> allMovies = this$08.database.getAllMovies();
                if (!allMovies.isEmpty()) {
                    // nextInt(size) returns an index from 0 to size-1, for example 0 to 4 for five
                    // movies. The pick is stored on the fragment before kind 10 is posted to call
                    // showRandomMovie on the UI thread.
                    this$08.randomMovie = (Movie) allMovies.get(new Random().nextInt(allMovies.size()));
                    if (this$08.isAdded()) {
                        this$08.getActivity().runOnUiThread(new CatalogLoader(this$08, 10));
                        return;
                    }
                    return;
                }
                return;
            case 8:
                MoviesFragment this$09 = this.fragment;
                // Moves focus to the first category row, and does nothing while the list has no
                // children yet.
                if (this$09.categoryRecycler.getChildCount() > 0) {
                    this$09.categoryRecycler.getChildAt(0).requestFocus();
                    return;
                }
                return;
            case 9:
                MoviesFragment this$010 = this.fragment;
                if (this$010.isAdded()) {
                    // 8 is View.GONE, so the indicator also stops taking up layout space.
                    this$010.loadingIndicator.setVisibility(8);
                    return;
                }
                return;
            case 10:
                this.fragment.showRandomMovie();
                return;
            case 11:
                MoviesFragment this$011 = this.fragment;
                if (this$011.movieGrid.getChildCount() > 0) {
                    this$011.movieGrid.getChildAt(0).requestFocus();
                    return;
                }
                return;
            case 12:
                MoviesFragment this$012 = this.fragment;
                if (this$012.categoryRecycler.getChildCount() > 0) {
                    this$012.categoryRecycler.getChildAt(0).requestFocus();
                    return;
                }
                return;
            default:
                MoviesFragment this$013 = this.fragment;
                if (this$013.movieGrid.getChildCount() > 0) {
                    this$013.movieGrid.getChildAt(0).requestFocus();
                    return;
                }
                return;
        }
    }
}
