/*
 * Applies loaded series data to a SeriesFragment; SeriesLoadTask posts these through
 * runOnUiThread. The action tells what the data is: the category list (0), a plain page of series
 * (1), the top-rated, favourites and history views (2 to 4), or a custom group for any other
 * value. Views 2 to 4 drop the result unless the fragment is attached and that view is still the
 * selected category, so a slow load cannot overwrite a view the user has already left.
 */
package app.ui;

import app.ui2.CategoryAdapter;
import app.ui2.ContentAdapter2;

import java.util.ArrayList;

public final class SeriesListUpdater implements Runnable {
    public final int action;

    /**
     * Actions 0 and 2 onward copy this list into the fragment's own lists, while action 1 passes
     * it straight to the adapter.
     */
    public final ArrayList items;

    public final SeriesFragment fragment;

    public SeriesListUpdater(SeriesFragment seriesFragment, ArrayList arrayList, int i) {
        this.action = i;
        this.fragment = seriesFragment;
        this.items = arrayList;
    }


    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                SeriesFragment seriesFragment = this.fragment;
                // A detached fragment's views are left untouched.
                if (seriesFragment.isAdded()) {
                    seriesFragment.loadingBar.setVisibility(8);
                    CategoryAdapter categoryAdapter = seriesFragment.categoryAdapter;
                    ArrayList categories = categoryAdapter.categories;
                    categories.clear();
                    categories.addAll(this.items);
                    categoryAdapter.notifyDataSetChanged();
                    // With no category chosen yet, a default load is queued on the fragment's
                    // worker as SeriesTask action 0.
                    if (seriesFragment.category == null) {
                        seriesFragment.worker.execute(new SeriesTask(seriesFragment, 0));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ContentAdapter2 contentAdapter2 = this.fragment.seriesAdapter;
                // Action 1 has no isAdded check and needs only a non-null adapter.
                if (contentAdapter2 != null) {
                    contentAdapter2.setItems(this.items);
                    return;
                }
                return;
            case 2:
                SeriesFragment seriesFragment2 = this.fragment;
                ArrayList arrayList2 = this.items;
                if (seriesFragment2.isAdded() && "top_rated".equals(seriesFragment2.category)) {
                    seriesFragment2.seriesList.clear();
                    seriesFragment2.seriesList.addAll(arrayList2);
                    seriesFragment2.seriesAdapter.setItems(seriesFragment2.seriesList);
                    seriesFragment2.loadingBar.setVisibility(8);
                    // pickRandom runs only after seriesList and the adapter hold the new items.
                    seriesFragment2.pickRandom();
                    return;
                }
                return;
            case 3:
                SeriesFragment seriesFragment3 = this.fragment;
                ArrayList arrayList3 = this.items;
                if (seriesFragment3.isAdded() && "favorites".equals(seriesFragment3.category)) {
                    seriesFragment3.seriesList.clear();
                    seriesFragment3.seriesList.addAll(arrayList3);
                    seriesFragment3.seriesAdapter.setItems(seriesFragment3.seriesList);
                    seriesFragment3.loadingBar.setVisibility(8);
                    seriesFragment3.pickRandom();
                    return;
                }
                return;
            case 4:
                SeriesFragment seriesFragment4 = this.fragment;
                ArrayList arrayList4 = this.items;
                if (seriesFragment4.isAdded() && "history".equals(seriesFragment4.category)) {
                    seriesFragment4.seriesList.clear();
                    seriesFragment4.seriesList.addAll(arrayList4);
                    seriesFragment4.seriesAdapter.setItems(seriesFragment4.seriesList);
                    seriesFragment4.loadingBar.setVisibility(8);
                    seriesFragment4.pickRandom();
                    return;
                }
                return;
            default:
                SeriesFragment seriesFragment5 = this.fragment;
                ArrayList arrayList5 = this.items;
                // No attachment or category check here; for custom groups SeriesLoadTask checks
                // both before posting.
                seriesFragment5.seriesList.clear();
                seriesFragment5.seriesList.addAll(arrayList5);
                seriesFragment5.loadingBar.setVisibility(8);
                seriesFragment5.seriesAdapter.setItems(seriesFragment5.seriesList);
                return;
        }
    }
}
