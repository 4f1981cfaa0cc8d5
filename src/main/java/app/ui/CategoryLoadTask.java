/*
 * Applies a batch of movies loaded for one category to a MoviesFragment. Each branch first checks
 * that the category is still the fragment's selected one, so results for a category the user has
 * left are dropped. It then appends the batch to the fragment's movie list, saves the whole list
 * to the cache under a key built from "movies" and the category, refreshes the adapter and
 * advances the page counter. Kind 0 also handles an empty batch: on the first page it falls back
 * to a server request, and later it marks the list fully loaded.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.zallavo.iptvnova.model.Movie;

import java.util.ArrayList;

import app.work.TaskRunner;
import okhttp3.Call;
import okhttp3.Request;

public final class CategoryLoadTask implements Runnable {
    /**
     * 0 selects the branch that handles empty batches and clears the loading state. 1 and any
     * other value only append, and they differ only in the number passed to the cache save
     * callback.
     */
    private final int kind;
    private final MoviesFragment owner;
    private final String category;
    private final ArrayList items;

    public CategoryLoadTask(MoviesFragment owner, String category, ArrayList items, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.category = category;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                MoviesFragment fragment = this.owner;
                final ArrayList<Movie> movies = fragment.movies;
                String selected = fragment.category;
                final String categoryId = this.category;
                // Stale results change nothing. A batch for category "12" arriving after the user
                // switched to "7" is ignored, and in this branch the loading flag and indicator
                // are then left as they are.
                if (categoryId.equals(selected)) {
                    ArrayList<Movie> loaded = this.items;
                    if (!loaded.isEmpty()) {
                        movies.addAll(loaded);
                        if (fragment.getContext() != null) {
                            String cacheKey = app.cache.CacheStore.buildKey("movies", categoryId);
                            // The full accumulated list is saved, not just this batch, so the
                            // cache entry grows with each page.
                            app.cache.CacheStore.save(fragment.getContext(), cacheKey, movies,
                                    new com.google.android.exoplayer2.source.chunk.b_2(17));
                        }
                        fragment.movieAdapter.setItems(movies);
                        // A random movie is picked only on the first page with a non-empty list,
                        // so later pages keep the same pick.
                        if (fragment.moviePage == 0 && !movies.isEmpty()) fragment.pickRandomMovie();
                        int page = fragment.moviePage;
                        fragment.moviePage = page + 1;
                    } else if (fragment.moviePage == 0) {
                        // Cache vide → charger depuis le serveur (sauf catégories locales)
                        boolean local = "favorites".equals(categoryId) || "history".equals(categoryId) || "top_rated".equals(categoryId) || categoryId.startsWith("custom_");
                        if (!local) {
                            // The request goes to player_api.php with action get_vod_streams and
                            // the credentials as query parameters, and category_id limits it to
                            // this category.
                            String url = fragment.baseUrl + "/player_api.php?username=" + fragment.username + "&password=" + fragment.password + "&action=get_vod_streams&category_id=" + categoryId;
                            Log.d("MoviesFragment", "Cache empty, fetching from server: category_id=" + categoryId);
                            Request.Builder requestBuilder = app.ads.ApiRequestBuilder.forUrl(url);
                            // If no builder can be made for the URL, nothing is fetched and the
                            // first page stays empty.
                            if (requestBuilder != null) {
                                okhttp3.Request.Builder builder = requestBuilder.header("User-Agent", "IPTVSmartersPlayer");
                                Call call = fragment.httpClient.newCall(builder.build());
                                // The call is stored on the fragment before TaskRunner kind 13
                                // runs it on the fragment's executor, so the fragment holds the
                                // in-flight call.
                                fragment.currentCall = call;
                                fragment.executor.execute(new TaskRunner(fragment, call, categoryId, 13));
                            }
                        }
                    } else {
                        // An empty batch after the first page marks the category as fully loaded.
                        fragment.fullyLoaded = true;
                    }
                    // Runs for every batch of the selected category, empty or not, so the loading
                    // flag resets and the spinner hides.
                    fragment.loadingMore = false;
                    fragment.loadingIndicator.setVisibility(View.GONE);
                }
            }
            // Same append flow as kind 0, but without the empty-batch and loading-state handling.
            // An empty batch here still advances moviePage.
            case 1 -> {
                MoviesFragment fragment = this.owner;
                final ArrayList<Movie> movies = fragment.movies;
                String selected = fragment.category;
                String categoryId = this.category;
                if (categoryId.equals(selected)) {
                    movies.addAll(this.items);
                    if (fragment.getContext() != null) {
                        String cacheKey = app.cache.CacheStore.buildKey("movies", categoryId);
                        app.cache.CacheStore.save(fragment.getContext(), cacheKey, movies,
                                new com.google.android.exoplayer2.source.chunk.b_2(20));
                    }
                    fragment.movieAdapter.setItems(movies);
                    if (fragment.moviePage == 0 && !movies.isEmpty()) fragment.pickRandomMovie();
                    int page = fragment.moviePage;
                    fragment.moviePage = page + 1;
                }
            }
            default -> {
                MoviesFragment fragment = this.owner;
                final ArrayList<Movie> movies = fragment.movies;
                String selected = fragment.category;
                String categoryId = this.category;
                if (categoryId.equals(selected)) {
                    movies.addAll(this.items);
                    if (fragment.getContext() != null) {
                        String cacheKey = app.cache.CacheStore.buildKey("movies", categoryId);
                        app.cache.CacheStore.save(fragment.getContext(), cacheKey, movies,
                                new com.google.android.exoplayer2.source.chunk.b_2(21));
                    }
                    fragment.movieAdapter.setItems(movies);
                    if (fragment.moviePage == 0 && !movies.isEmpty()) fragment.pickRandomMovie();
                    int page = fragment.moviePage;
                    fragment.moviePage = page + 1;
                }
            }
        }
    }
}
