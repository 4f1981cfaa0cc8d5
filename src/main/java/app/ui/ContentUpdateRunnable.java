/*
 * Applies a loaded list to MoviesFragment on the thread that runs it, with the code choosing the
 * target. Code 0 fills the category adapter and, when no category is selected, starts
 * CatalogLoader 0 on the fragment's executor. Code 1 hands the list straight to movieAdapter.
 * Codes 2 to 4 and any other code replace the fragment's movies list and refresh the adapter.
 * Codes 2 and 3 first check that the selected category still matches, so a late result for a
 * category the user has left is dropped.
 */
package app.ui;

import app.ui2.CategoryAdapter;
import app.ui2.ContentAdapter2;
import com.zallavo.iptvnova.model.Movie;
import java.util.ArrayList;

public final class ContentUpdateRunnable implements Runnable {
    public final int action;
    public final MoviesFragment fragment;
    /**
     * The list is copied into the fragment's own lists, except for code 1, which passes it
     * directly to movieAdapter.setItems.
     */
    public final ArrayList items;

    public ContentUpdateRunnable(MoviesFragment moviesFragment, ArrayList arrayList, int n) {
        this.action = n;
        this.fragment = moviesFragment;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        int n = this.action;
        MoviesFragment moviesFragment = this.fragment;
        ArrayList items = this.items;
        switch (n) {
            case 0: {
                if (moviesFragment.isAdded()) {
                    moviesFragment.loadingIndicator.setVisibility(8);
                    CategoryAdapter categoryAdapter = moviesFragment.categoryAdapter;
                    ArrayList categories = categoryAdapter.categories;
                    // Clearing and refilling keeps the same list instance that categoryAdapter
                    // already holds, and notifyDataSetChanged then redraws it.
                    categories.clear();
                    categories.addAll(items);
                    categoryAdapter.notifyDataSetChanged();
                    // A null category means nothing is selected yet, so the catalog loader is
                    // started only in that case.
                    if (moviesFragment.category != null) return;
                    moviesFragment.executor.execute(new CatalogLoader(moviesFragment, 0));
                }
                return;
            }
            case 1: {
                ContentAdapter2 movieAdapter = moviesFragment.movieAdapter;
                if (movieAdapter == null) return;
                movieAdapter.setItems(items);
                return;
            }
            case 2: {
                ArrayList<Movie> arrayList = moviesFragment.movies;
                // Favorites results are applied only while the fragment is attached and still
                // shows the "favorites" category.
                if (moviesFragment.isAdded() && "favorites".equals(moviesFragment.category)) {
                    arrayList.clear();
                    arrayList.addAll(items);
                    moviesFragment.movieAdapter.setItems(arrayList);
                    moviesFragment.loadingIndicator.setVisibility(8);
                    moviesFragment.pickRandomMovie();
                }
                return;
            }
            case 3: {
                ArrayList<Movie> arrayList = moviesFragment.movies;
                if (moviesFragment.isAdded() && "history".equals(moviesFragment.category)) {
                    arrayList.clear();
                    arrayList.addAll(items);
                    moviesFragment.movieAdapter.setItems(arrayList);
                    moviesFragment.loadingIndicator.setVisibility(8);
                    moviesFragment.pickRandomMovie();
                }
                return;
            }
            case 4: {
                ArrayList<Movie> arrayList = moviesFragment.movies;
                if (!moviesFragment.isAdded()) return;
                arrayList.clear();
                arrayList.addAll(items);
                moviesFragment.movieAdapter.setItems(arrayList);
                moviesFragment.loadingIndicator.setVisibility(8);
                // Codes 2 to 4 also pick a new randomMovie after the list changes.
                moviesFragment.pickRandomMovie();
                return;
            }
        }
        // Reached by any code other than 0 to 4. It replaces the list without an isAdded check and
        // without picking a random movie.
        ArrayList<Movie> arrayList = moviesFragment.movies;
        arrayList.clear();
        arrayList.addAll(items);
        moviesFragment.loadingIndicator.setVisibility(8);
        moviesFragment.movieAdapter.setItems(arrayList);
    }
}
