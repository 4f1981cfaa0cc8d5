/*
 * Runs a movie-screen job whose string means something different per kind: a search text for kind
 * 0, a category id for kind 1, a custom group id for kind 2, and for any other kind the category
 * whose loading just finished. Kinds 0 to 2 query the fragment's database and post the result to
 * the UI thread. The default kind resets loading state only if the fragment still shows that
 * category.
 */
package app.ui;

import android.app.Activity;
import android.database.Cursor;

import app.cache.CacheStore;
import app.database.DataHelper;
import com.zallavo.iptvnova.model.Movie;

import java.util.ArrayList;

public final class MovieLoader implements Runnable {
    public final int kind;
    public final MoviesFragment fragment;
    public final String query;

    public MovieLoader(MoviesFragment moviesFragment, String str, int i) {
        this.kind = i;
        this.fragment = moviesFragment;
        this.query = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MoviesFragment this$0 = this.fragment;
                // Searches with the fixed arguments 100 and 0 alongside the query, and posts the
                // result as ContentUpdateRunnable mode 1.
                ArrayList<Movie> searchedMovies = this$0.database.getMoviesByCategoryPage(100, 0, this.query);
                if (this$0.isAdded()) {
                    if (this$0.getActivity() != null) {
                        this$0.getActivity().runOnUiThread(new ContentUpdateRunnable(this$0, searchedMovies, 1));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                MoviesFragment this$02 = this.fragment;
                DataHelper dataHelper = this$02.database;
                // Pages are 50 rows long, so moviePage 2 gives offset 100, and rows 101 to 150 in
                // rowid order are read.
                int i = this$02.moviePage * 50;
                String selectedCat = this.query;
                final ArrayList<Movie> safeLoadMovies = new ArrayList<>();
                int profileId = dataHelper.getActiveProfileId();
                // Without an active profile the query is skipped, and an empty list is still
                // delivered to CategoryLoadTask.
                if (profileId > 0) {
                    Cursor cursor = dataHelper.getReadableDatabase().rawQuery("SELECT id, title, poster, rating, plot FROM vod_movies WHERE category_id=? AND profile_id=? ORDER BY rowid ASC LIMIT ? OFFSET ?", new String[]{selectedCat, String.valueOf(profileId), String.valueOf(50), String.valueOf(i)});
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                safeLoadMovies.add(new Movie(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
                            } while (cursor.moveToNext());
                        }
                    } catch (Throwable th) {
                        // If reading fails, the cursor is closed and the first error is rethrown;
                        // on success the cursor is closed after the loop.
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    cursor.close();
                }
                if (this$02.isAdded()) {
                    Activity activity = this$02.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new CategoryLoadTask(this$02, selectedCat, safeLoadMovies, 0));
                    }
                }
                return;
            case 2:
                MoviesFragment this$03 = this.fragment;
                String catId = this.query;
                try {
                    // custom_7 becomes group 7. A non-numeric id throws NumberFormatException,
                    // which the catch below swallows, so nothing is cached or shown.
                    int gId = Integer.parseInt(catId.replace("custom_", ""));
                    ArrayList<Movie> movies = this$03.database.getGroupMovies(gId);
                    if (this$03.getContext() != null) {
                        CacheStore.write(this$03.getContext(), CacheStore.key("movies", catId), movies, new com.google.android.exoplayer2.source.chunk.b_2(19));
                    }
                    if (this$03.isAdded()) {
                        // Results are cached in any case, but they are only shown if the
                        // fragment's category is still this group.
                        if (catId.equals(this$03.category)) {
                            this$03.requireActivity().runOnUiThread(new ContentUpdateRunnable(this$03, movies, 5));
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                MoviesFragment this$04 = this.fragment;
                if (this$04.isAdded()) {
                    String str = this$04.category;
                    String loadingCat = this.query;
                    // The indicator and the loadingMore flag are reset only when the finished load
                    // matches the fragment's current category.
                    if (loadingCat.equals(str)) {
                        this$04.loadingIndicator.setVisibility(8);
                        this$04.loadingMore = false;
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
