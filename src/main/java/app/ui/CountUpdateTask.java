/*
 * Pushes a finished dashboard result onto a HomeFragment in one pass. The items go to the
 * top-rated row through bindRow with both flags false, and then four counts are formatted into the
 * genre, year, duration and cast labels. Each label is skipped when its view is null, so the task
 * still works when only some views are bound.
 */
package app.ui;

import android.widget.TextView;

import java.util.ArrayList;

public final class CountUpdateTask implements Runnable {

    public final HomeFragment fragment;

    public final ArrayList items;

    public final int genreCount;

    public final int yearCount;

    public final int durationCount;

    public final int castCount;

    public CountUpdateTask(HomeFragment dashboardFragment, ArrayList arrayList, int i, int i2, int i3, int i4) {
        this.fragment = dashboardFragment;
        this.items = arrayList;
        this.genreCount = i;
        this.yearCount = i2;
        this.durationCount = i3;
        this.castCount = i4;
    }

    @Override
    public final void run() {
        HomeFragment dashboardFragment = this.fragment;
        dashboardFragment.bindRow(dashboardFragment.topRatedRow, dashboardFragment.favoritesEmptyView, this.items, false, false);
        TextView textView = dashboardFragment.genreText;
        if (textView != null) {
            // Each count is boxed and passed as the format argument of a string resource, so the
            // label text follows that resource's pattern.
            textView.setText(dashboardFragment.getString(2131886832, Integer.valueOf(this.genreCount)));
        }
        TextView textView2 = dashboardFragment.yearText;
        if (textView2 != null) {
            textView2.setText(dashboardFragment.getString(2131886833, Integer.valueOf(this.yearCount)));
        }
        TextView textView3 = dashboardFragment.durationText;
        if (textView3 != null) {
            textView3.setText(dashboardFragment.getString(2131886835, Integer.valueOf(this.durationCount)));
        }
        TextView textView4 = dashboardFragment.castText;
        if (textView4 != null) {
            textView4.setText(dashboardFragment.getString(2131886834, Integer.valueOf(this.castCount)));
        }
    }
}
