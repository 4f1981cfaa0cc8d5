/*
 * Forwards downward scrolls that come near the end of a list to one of three hosts. host is cast
 * at call time, so its type must match the kind or the cast throws.
 */
package app.ui2;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.iptvnova.SeeAllMoviesActivity;
import com.zallavo.iptvnova.SeeAllSeriesActivity;

/**
 * Merged scroll listeners that load the next page once a grid is scrolled down close to its end;
 * kind picks the host. 1: SeeAllMoviesActivity, 2: SeeAllSeriesActivity, 3: CatalogFragment. The
 * hosts ignore the call while a page is loading or when nothing is left.
 */
public final class NextPageScrollListener extends RecyclerView.OnScrollListener {
    public final Object host;
    public final int kind;

    public NextPageScrollListener(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grids qualify, since GridLayoutManager extends LinearLayoutManager; lists with other
        // managers never page.
        if (!(manager instanceof LinearLayoutManager)) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
        // Within ten items of the end counts as close.
        if (layoutManager.findLastVisibleItemPosition() < layoutManager.getItemCount() - 10) return;
        switch (kind) {
            case 1:
                ((SeeAllMoviesActivity) host).loadNextPage();
                return;
            case 2:
                ((SeeAllSeriesActivity) host).loadNextPage();
                return;
            // Any kind other than 1 or 2 goes to CatalogFragment.
            default:
                ((CatalogFragment) host).loadMore();
        }
    }
}
