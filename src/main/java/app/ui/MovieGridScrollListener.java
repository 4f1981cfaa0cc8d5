/*
 * Loads the next movie page from scroll events. Each downward scroll compares the last visible
 * position with a threshold two rows before the end, and asks the fragment for the next page once
 * that threshold is reached.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


/**
 * Merged scroll listener; kind 1 loads the next page of the movie grid once it is scrolled down
 * to its last two rows. MoviesFragment.loadNextPage ignores the call while a page is loading, when
 * the category is complete, or before a category is chosen.
 */
public final class MovieGridScrollListener extends RecyclerView.OnScrollListener {
    public final MoviesFragment fragment;
    public final GridLayoutManager layoutManager;
    public final int kind;

    public MovieGridScrollListener(MoviesFragment fragment, GridLayoutManager layoutManager, int kind) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
        this.kind = kind;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls and zero deltas return here, so only moving down can trigger a load.
        if (dy <= 0) return;
        // Example: 40 items in 3 columns give 40 - 6 = 34. With fewer items than two rows the
        // threshold is negative, so any downward scroll passes.
        int threshold = layoutManager.getItemCount() - layoutManager.getSpanCount() * 2;
        if (layoutManager.findLastVisibleItemPosition() >= threshold) {
            fragment.loadNextPage();
        }
    }
}
