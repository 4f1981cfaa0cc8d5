/*
 * Handles the two buttons that change the number of series grid columns, kept in preferences under
 * grid_cols_series with a default of 4. Action 0 lowers the count and any other action raises it.
 * The new value is saved, written to the label and applied as the grid's span count.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridColumnListener implements View.OnClickListener {
    public final int action;
    public final SeriesFragment fragment;
    public final TextView countLabel;

    public GridColumnListener(SeriesFragment seriesFragment, TextView textView, int i) {
        this.action = i;
        this.fragment = seriesFragment;
        this.countLabel = textView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SeriesFragment seriesFragment = this.fragment;
                int i = seriesFragment.prefs.getInt("grid_cols_series", 4);
                // Lower bound: 3 becomes 2, while 2 or less leaves everything unchanged, so the
                // grid never drops below two columns.
                if (i > 2) {
                    int i2 = i - 1;
                    seriesFragment.prefs.edit().putInt("grid_cols_series", i2).apply();
                    this.countLabel.setText(String.valueOf(i2));
                    if (seriesFragment.seriesGrid.getLayoutManager() instanceof GridLayoutManager) {
                        ((GridLayoutManager) seriesFragment.seriesGrid.getLayoutManager()).setSpanCount(i2);
                        // The adapter is refreshed so existing cells rebind at the new width; if
                        // the layout manager is not a grid, only the preference and the label
                        // change.
                        seriesFragment.seriesAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            default:
                SeriesFragment seriesFragment2 = this.fragment;
                int i3 = seriesFragment2.prefs.getInt("grid_cols_series", 4);
                // Upper bound: 9 becomes 10, and 10 or more is ignored.
                if (i3 < 10) {
                    int i4 = i3 + 1;
                    seriesFragment2.prefs.edit().putInt("grid_cols_series", i4).apply();
                    this.countLabel.setText(String.valueOf(i4));
                    if (seriesFragment2.seriesGrid.getLayoutManager() instanceof GridLayoutManager) {
                        ((GridLayoutManager) seriesFragment2.seriesGrid.getLayoutManager()).setSpanCount(i4);
                        seriesFragment2.seriesAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
