/*
 * Tells a GridLayoutManager how wide each cell is in one of three grids chosen by the type value.
 * Type 0 consults the fragment's movie adapter, type 1 its series adapter, and any other value its
 * live channel adapter.
 */
package app.ui2;

import androidx.recyclerview.widget.GridLayoutManager;

public final class ChannelSpanLookup extends androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup {
    public final int type;
    public final CatalogFragment fragment;
    public final GridLayoutManager layoutManager;

    public ChannelSpanLookup(CatalogFragment fragment, GridLayoutManager layoutManager, int i) {
        this.type = i;
        this.fragment = fragment;
        this.layoutManager = layoutManager;
	}

    @Override
    public final int getSpanSize(int position) {
        switch (this.type) {
            case 0 -> {
                ContentAdapter2 adapter = fragment.movieAdapter;
                // View type 1 takes the whole row, for example all 4 spans in a 4-column grid.
                // Other cells, and any cell while the adapter is null, take one span.
                if (adapter != null && adapter.getItemViewType(position) == 1) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
            case 1 -> {
                ContentAdapter2 adapter = fragment.seriesAdapter;
                if (adapter != null && adapter.getItemViewType(position) == 1) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
            default -> {
                ChannelListAdapter adapter = fragment.liveAdapter;
                if (adapter != null && adapter.getItemViewType(position) == 1) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        }
    }
}
