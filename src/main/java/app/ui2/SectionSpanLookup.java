/*
 * Gives span widths for the fragment's global adapter grid, where 6 is the widest value returned
 * and wide mode halves the cells that are not full width.
 */
package app.ui2;

public final class SectionSpanLookup extends androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup {
    public final CatalogFragment fragment;
    public final boolean wide;

    public SectionSpanLookup(CatalogFragment fragment, boolean z) {
        this.fragment = fragment;
        this.wide = z;
	}

    @Override
    public final int getSpanSize(int position) {
        int itemViewType;
        ContentAdapter adapter = fragment.globalAdapter;
        if (adapter == null) {
            return 6;
        }
        itemViewType = adapter.getItemViewType(position);
        // Types 0 and 4, and a missing adapter, take 6; type 1 takes 3 if wide, else 6; other
        // types take 1 if wide, else 2.
        if (itemViewType == 0) {
        } else if (itemViewType == 4) {
        } else {
            boolean z = wide;
            if (itemViewType != 1) {
                if (z) {
                    return 1;
                }
                return 2;
            }
            if (z) {
                return 3;
            }
        }
        return 6;
	}
}
