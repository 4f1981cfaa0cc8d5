/*
 * Handles clicks for many MoviesFragment buttons with one class, choosing the behavior from the
 * integer code fixed at construction. It keeps no state of its own beyond the code and the
 * fragment. Each branch reads or changes the fragment's fields (search panel, categories panel,
 * randomMovie, database) and calls its methods, so the fragment must have those views and objects
 * in place before the listener fires.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.PlaybackAnalyticsAdapter;
import app.database.DataHelper;
import dialog.DialogHelper;
import com.zallavo.iptvnova.SeeAllMoviesActivity;
import com.zallavo.iptvnova.model.Movie;

public final class ContentClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; it is final, so each listener instance always performs the
     * same action.
     */
    public final int action;
    public final MoviesFragment fragment;

    public ContentClickListener(MoviesFragment moviesFragment, int n) {
        this.action = n;
        this.fragment = moviesFragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 8 and 10 each return early. Any other code falls through to showSearch at the end.
        switch (this.action) {
            case 0: {
                MoviesFragment fragment = this.fragment;
                // Passes the fragment and its activityLauncher to DialogHelper.launch together
                // with a localized string resource.
                DialogHelper.launch(fragment, fragment.activityLauncher, fragment.getString(2131886740));
                return;
            }
            case 1: {
                MoviesFragment moviesFragment = this.fragment;
                View searchPanel = moviesFragment.searchPanel;
                // Visibility 0 is View.VISIBLE, so this toggles: a shown search panel is cleared
                // and closed, while a hidden or missing panel leads to showSearch.
                if (searchPanel != null && searchPanel.getVisibility() == 0) {
                    moviesFragment.clearSearch();
                    return;
                }
                moviesFragment.showSearch();
                return;
            }
            case 2: {
                TextView searchInput = this.fragment.searchInput;
                // Does nothing when the search input view is not bound; otherwise it only empties
                // the text and leaves the panel open.
                if (searchInput == null) return;
                searchInput.setText("");
                return;
            }
            case 3: {
                this.fragment.clearSearch();
                return;
            }
            // Toggles the category list. bl means "show": it stays true unless the probed view is
            // visible. categoriesPanel is checked first and categoryRecycler only when the panel
            // is null. If both are null, nothing happens. Example: panel visible gives
            // toggleCategories(false).
            case 4: {
                MoviesFragment moviesFragment = this.fragment;
                View categoriesPanel = moviesFragment.categoriesPanel;
                boolean bl = true;
                if (categoriesPanel != null) {
                    if (categoriesPanel.getVisibility() == 0) {
                        bl = false;
                    }
                    moviesFragment.toggleCategories(bl);
                    return;
                }
                View categoryRecycler = moviesFragment.categoryRecycler;
                if (categoryRecycler == null) return;
                if (categoryRecycler.getVisibility() == 0) {
                    bl = false;
                }
                moviesFragment.toggleCategories(bl);
                return;
            }
            case 5: {
                // Always hides the category list, whatever its current state.
                this.fragment.toggleCategories(false);
                return;
            }
            // Same toggle logic as code 4: the panel first, then the recycler as a fallback.
            case 6: {
                MoviesFragment moviesFragment = this.fragment;
                View categoriesPanel = moviesFragment.categoriesPanel;
                boolean bl = true;
                if (categoriesPanel != null) {
                    if (categoriesPanel.getVisibility() == 0) {
                        bl = false;
                    }
                    moviesFragment.toggleCategories(bl);
                    return;
                }
                View categoryRecycler = moviesFragment.categoryRecycler;
                if (categoryRecycler == null) return;
                if (categoryRecycler.getVisibility() == 0) {
                    bl = false;
                }
                moviesFragment.toggleCategories(bl);
                return;
            }
            case 7: {
                MoviesFragment moviesFragment = this.fragment;
                // Plays whatever randomMovie currently holds.
                moviesFragment.playMovie(moviesFragment.randomMovie);
                return;
            }
            case 8: {
                MoviesFragment fragment = this.fragment;
                // Favorites are looked up and removed by movie title, so two movies with the same
                // title share one favorite entry.
                boolean isFavorite = fragment.database.isFavoriteMovie(fragment.randomMovie.title);
                if (isFavorite) {
                    fragment.database.removeFavoriteMovie(fragment.randomMovie.title);
                    Toast.makeText(fragment.requireContext(), fragment.getString(2131886717), 0).show();
                } else {
                    DataHelper database = fragment.database;
                    Movie movie = fragment.randomMovie;
                    database.addFavoriteMovie(movie.title, movie.poster, movie.id);
                    Toast.makeText(fragment.requireContext(), fragment.getString(2131886118), 0).show();
                }
                // The analytics event carries the new state. Removing a favorite logs false and
                // adding one logs true. It is skipped when the fragment has no context.
                if (fragment.getContext() == null) return;
                PlaybackAnalyticsAdapter.getAnalytics(fragment.getContext())
                        .logFavoriteToggled("movie", fragment.randomMovie.title, !isFavorite);
                return;
            }
            case 10: {
                // "See all" of the category the tab shows, with its id and name.
                MoviesFragment fragment = this.fragment;
                // The current category value is sent both as cat_id and as the key for looking up
                // its display name in categoryAdapter.
                fragment.startActivity(new Intent(fragment.requireContext(), SeeAllMoviesActivity.class).putExtra("cat_id", fragment.category)
                        .putExtra("cat_name", fragment.categoryAdapter.nameOf(fragment.category)));
                return;
            }
        }
        this.fragment.showSearch();
    }
}
