/*
 * Forwards a series item click to CatalogFragment's static series dialog for the held fragment;
 * refresh requests are ignored.
 */
package app.ui2;

import com.zallavo.iptvnova.model.SeriesItem;

public final class SeriesActionHandler implements SeriesActionListener {
    public final CatalogFragment fragment;

    public SeriesActionHandler(CatalogFragment fragment) {
        this.fragment = fragment;
	}

    @Override
    public final void onItemClick(SeriesItem item) {
        CatalogFragment.showSeriesDialog(fragment, item);
	}

	@Override
	public final void onRefresh() {}


}
