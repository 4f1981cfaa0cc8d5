/*
 * Tells a GridLayoutManager how many columns each item spans in the movies grid or the series
 * grid, depending on the kind fixed at construction.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

// Les éléments de type 1 occupent toute la largeur de la grille
public final class GridSpanLookup extends androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup {
    private final int kind;
    private final Fragment fragment;
    private final GridLayoutManager manager;

    public GridSpanLookup(Fragment fragment, GridLayoutManager manager, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.manager = manager;
    }

    @Override
    public final int getSpanSize(int position) {
        switch (kind) {
            // With a 4-column manager, a view-type-1 item returns 4 and sits alone on its row,
            // while every other item returns 1.
            case 0 -> { return ((MoviesFragment) fragment).movieAdapter.getItemViewType(position) == 1 ? manager.getSpanCount() : 1; }
            default -> { return ((SeriesFragment) fragment).seriesAdapter.getItemViewType(position) == 1 ? manager.getSpanCount() : 1; }
        }
    }
}
