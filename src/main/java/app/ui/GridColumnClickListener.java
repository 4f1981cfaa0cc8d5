/*
 * Steps the number of columns in the movie grid down or up by one. The count is stored in shared
 * preferences under grid_cols_movies, shown in a label and applied to the grid at once. Step 0
 * lowers the count, any other step raises it, and the buttons keep it within 2 to 10.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridColumnClickListener implements View.OnClickListener {
    public final MoviesFragment fragment;
    public final TextView label;
    public final int step;

    public GridColumnClickListener(MoviesFragment moviesFragment, TextView textView, int i) {
        this.step = i;
        this.fragment = moviesFragment;
        this.label = textView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.step) {
            case 0:
                MoviesFragment moviesFragment = this.fragment;
                // A missing preference counts as 4. For example, the first minus click stores and
                // shows 3, and once the count is at 2 the click does nothing.
                int i = moviesFragment.prefs.getInt("grid_cols_movies", 4);
                if (i > 2) {
                    int i2 = i - 1;
                    moviesFragment.prefs.edit().putInt("grid_cols_movies", i2).apply();
                    this.label.setText(String.valueOf(i2));
                    // The span count is changed only for a GridLayoutManager, and the full rebind
                    // lets items take the new width. The preference and label are updated even
                    // when the layout manager is another kind.
                    if (moviesFragment.movieGrid.getLayoutManager() instanceof GridLayoutManager) {
                        ((GridLayoutManager) moviesFragment.movieGrid.getLayoutManager()).setSpanCount(i2);
                        moviesFragment.movieAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            default:
                MoviesFragment moviesFragment2 = this.fragment;
                int i3 = moviesFragment2.prefs.getInt("grid_cols_movies", 4);
                // At 10 the plus click is ignored. From the default 4 it stores and shows 5.
                if (i3 < 10) {
                    int i4 = i3 + 1;
                    moviesFragment2.prefs.edit().putInt("grid_cols_movies", i4).apply();
                    this.label.setText(String.valueOf(i4));
                    if (moviesFragment2.movieGrid.getLayoutManager() instanceof GridLayoutManager) {
                        ((GridLayoutManager) moviesFragment2.movieGrid.getLayoutManager()).setSpanCount(i4);
                        moviesFragment2.movieAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
