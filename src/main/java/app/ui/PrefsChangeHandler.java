/*
 * Routes a changed preference key to the fragment given at construction. id picks the fragment
 * type: 0 for LiveFragment, 1 for MoviesFragment and any other value for SeriesFragment. Each
 * branch returns early when its fragment is detached and ignores keys it does not handle. Grid and
 * sort work is posted to the grid view so it runs on the UI thread.
 */
package app.ui;

/** Reacts to preference changes for the live, movie and series fragments. */
public final class PrefsChangeHandler {

    public final int id;
    /**
     * Cast in onPrefChanged to the type that id selects; a mismatch throws ClassCastException.
     */
    public final androidx.fragment.app.Fragment f;

    public PrefsChangeHandler(androidx.fragment.app.Fragment f, int id) {
        this.id = id;
        this.f = f;
    }

    public final void onPrefChanged(String key) {
        switch (id) {
            case 0: {
                LiveFragment fr = (LiveFragment) f;

                    java.util.ArrayList<com.zallavo.iptvnova.model.Channel> channels = fr.allChannels;
                    if (!fr.isAdded() || fr.getContext() == null) return;
                    if ("pref_sort_live_channels".equals(key)) {
                        // Sorts allChannels in place, then hands the adapter a copy.
                        fr.sortChannels(channels);
                        if (fr.listAdapter != null) {
                            fr.listAdapter.setChannels(new java.util.ArrayList<>(channels));
                        }
                    }
                    break;
            }
            case 1: {
                MoviesFragment fr = (MoviesFragment) f;

                    if (!fr.isAdded() || fr.getContext() == null) return;
                    // A poster size change also re-reads the column count.
                    if ("grid_cols_movies".equals(key) || "pref_poster_size".equals(key)) {
                        android.content.SharedPreferences prefs = (android.content.SharedPreferences)
                                app.database.PreferenceStore.getInStatic(fr.requireContext()).preferences;
                        // The stored column count is clamped to 1..10 and defaults to 4. For
                        // example, 0 becomes 1 and 15 becomes 10.
                        int cols = Math.max(1, Math.min(prefs.getInt("grid_cols_movies", 4), 10));
                        // Nothing is posted if the grid view doesn't exist yet.
                        if (fr.movieGrid != null)
                            fr.movieGrid.post(new app.task.UiTaskRunner(cols, 3, fr));
                    } else if ("pref_sort_movies".equals(key)) {
                        if (fr.movieGrid != null) {
                            fr.movieGrid.post(new app.ui.CatalogLoader(fr, 2));
                        }
                    }
                    break;
            }
            default: {
                app.ui.SeriesFragment fr = (app.ui.SeriesFragment) f;

                    if (!fr.isAdded() || fr.getContext() == null) return;
                    if ("grid_cols_series".equals(key) || "pref_poster_size".equals(key)) {
                        android.content.SharedPreferences prefs = (android.content.SharedPreferences)
                                app.database.PreferenceStore.getInStatic(fr.requireContext()).preferences;
                        // Same 1..10 clamp and default 4, read from grid_cols_series.
                        int cols = Math.max(1, Math.min(prefs.getInt("grid_cols_series", 4), 10));
                        if (fr.seriesGrid != null) fr.seriesGrid.post(new app.task.UiTaskRunner(cols, 4, fr));
                    } else if ("pref_sort_series".equals(key)) {
                        if (fr.seriesGrid != null) fr.seriesGrid.post(new app.ui.SeriesTask(fr, 1));
                    }
                }
        }
    }
}
