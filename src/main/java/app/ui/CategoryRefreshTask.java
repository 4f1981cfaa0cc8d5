/*
 * Runs one of four row bindings on a HomeFragment, chosen by the type code. Each binding passes
 * the stored list to bindRow together with a row, an empty-state view from the fragment, and two
 * boolean flags that differ by case.
 */
package app.ui;

import java.util.ArrayList;

public final class CategoryRefreshTask implements Runnable {
    public final int type;
    public final HomeFragment fragment;
    public final ArrayList list;

    public CategoryRefreshTask(HomeFragment dashboardFragment, ArrayList arrayList, int i) {
        this.type = i;
        this.fragment = dashboardFragment;
        this.list = arrayList;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                HomeFragment dashboardFragment = this.fragment;
                dashboardFragment.bindRow(dashboardFragment.favoritesRow, dashboardFragment.continueEmptyView, this.list, false, false);
                return;
            case 1:
                HomeFragment dashboardFragment2 = this.fragment;
                dashboardFragment2.bindRow(dashboardFragment2.continueRow, dashboardFragment2.categoryEmptyView, this.list, false, false);
                return;
            case 2:
                HomeFragment dashboardFragment3 = this.fragment;
                dashboardFragment3.bindRow(dashboardFragment3.featuredRow, dashboardFragment3.featuredEmptyView, this.list, true, true);
                return;
            // Any type other than 0, 1 or 2 binds the new-releases row. Types 0 and 1 pass false
            // for both flags, and type 2 passes true for both.
            default:
                HomeFragment dashboardFragment4 = this.fragment;
                dashboardFragment4.bindRow(dashboardFragment4.newReleasesRow, dashboardFragment4.topRatedEmptyView, this.list, false, true);
                return;
        }
    }
}
