/*
 * Forwards a clicked movie to CatalogFragment.showMovieDialog along with the fragment it was
 * created for.
 */
package app.ui2;

import com.zallavo.iptvnova.model.Movie;

public final class MovieListener implements ItemClickCallback {
    public final CatalogFragment host;

    public MovieListener(CatalogFragment catalogFragment) {
        this.host = catalogFragment;
    }

    @Override
    public void onItemClick(Movie movie) {
        CatalogFragment.showMovieDialog(this.host, movie);
    }
}
