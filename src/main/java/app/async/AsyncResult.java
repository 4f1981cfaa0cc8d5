/*
 * Deferred action kept by a parental-PIN check and run through release() after the PIN. owner is
 * the object that built it and item is the locked thing; the kind decides both casts, so owner and
 * item must match the kind the creator chose.
 */
package app.async;

import android.widget.TextView;

import app.ads.Releasable;
import app.support.ActionDispatcher;
import app.ui.MovieSearchProvider;
import app.ui.MoviesFragment;
import app.ui.SeriesFragment;
import app.ui.SeriesSearchProvider;
import app.ui.LiveFragment;
import app.ui.dispatch.MultiTypeHandler;

import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;

/**
 * What runs once the parental PIN was entered; kind picks the case. 16: plays the locked channel
 * (MultiTypeHandler 24); 18: opens the locked movie (MultiTypeHandler 25); 17: opens the locked movie
 * category; 19: opens the locked series category; 20: plays the locked series.
 */
public final class AsyncResult implements Releasable {
    public final Object owner;
    public final int kind;
    public final Object item;

    public AsyncResult(Object owner, int kind, Object item) {
        this.owner = owner;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void release() {
        // Any kind not listed, 20 included, falls to the default branch.
        switch (kind) {
            case 16: {
                LiveFragment fragment = (LiveFragment) ((MultiTypeHandler) owner).target;
                fragment.playChannel((Channel) item);
                return;
            }
            case 18: {
                MoviesFragment fragment = (MoviesFragment) ((MultiTypeHandler) owner).target;
                fragment.playMovie((Movie) item);
                return;
            }
            case 17: {
                MoviesFragment fragment = ((MovieSearchProvider) owner).fragment;
                CategorySectionMovies movies = (CategorySectionMovies) item;
                // The category is reselected only when it differs, so confirming the current
                // category skips reloading it; the label and the category panel are updated either
                // way.
                if (!movies.id.equals(fragment.category)) {
                    fragment.category = movies.id;
                    fragment.selectCategory(fragment.category);
                }
                TextView movieCountView = fragment.movieCountView;
                if (movieCountView != null) {
                    movieCountView.setText(movies.name);
                }
                fragment.toggleCategories(false);
                return;
            }
            case 19: {
                SeriesFragment fragment = ((SeriesSearchProvider) owner).f;
                CategorySectionMovies movies = (CategorySectionMovies) item;
                // Same steps as the movie case, on the series fragment, with its emptyText view
                // taking the category name.
                if (!movies.id.equals(fragment.category)) {
                    fragment.category = movies.id;
                    fragment.selectCategory(fragment.category);
                }
                TextView emptyText = fragment.emptyText;
                if (emptyText != null) {
                    emptyText.setText(movies.name);
                }
                fragment.toggleCategories(false);
                return;
            }
            default: {
                // Here the fragment comes from the dispatcher's payload rather than from a target
                // or provider field.
                SeriesFragment fragment = (SeriesFragment) ((ActionDispatcher) owner).payload;
                fragment.playSeries((SeriesItem) item);
            }
        }
    }
}
