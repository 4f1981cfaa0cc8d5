/*
 * Stores a flipped parental lock state and updates the screen. release() writes !locked through
 * FavoriteUtils, redraws the adapter that shows the lock mark, and confirms with a toast. The
 * fragment is reached by casting owner according to kind, so the owner's type must match the kind
 * or the cast throws.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.model.CategorySectionMovies;

import app.ads.Releasable;
import app.support.ActionDispatcher;
import app.ui.dispatch.MultiTypeHandler;
import app.util.FavoriteUtils;

/**
 * Parental lock toggles that run once the PIN was entered; kind picks the case. 1: a movie
 * category, 2: a movie, 3: a series category, 4: a series. locked is the state before the toggle,
 * and !locked is stored. The list showing the lock mark is redrawn and a toast names the new state.
 */
public final class VodLockToggle implements Releasable {
    public final int kind;
    /**
     * Typed by kind: a MovieSearchProvider (1), a MultiTypeHandler whose target is a
     * MoviesFragment (2), a SeriesSearchProvider (3), or an ActionDispatcher whose payload is a
     * SeriesFragment (4).
     */
    public final Object owner;
    /** The CategorySectionMovies for kinds 1 and 3, the item's lock key for kinds 2 and 4. */
    public final Object item;
    public final boolean locked;

    public VodLockToggle(int kind, Object owner, Object item, boolean locked) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.locked = locked;
    }

    @Override
    public final void release() {
        // Any kind other than 1, 2 or 3 takes the series path of the default branch.
        switch (kind) {
            case 1: {
                MoviesFragment fragment = ((MovieSearchProvider) owner).fragment;
                FavoriteUtils.setCategoryLocked(fragment.getContext(), ((CategorySectionMovies) item).id, !locked);
                // A null adapter skips only the redraw. The stored state and the toast do not
                // depend on it.
                if (fragment.categoryAdapter != null) fragment.categoryAdapter.notifyDataSetChanged();
                toast(fragment.getContext());
                return;
            }
            case 2: {
                MoviesFragment fragment = (MoviesFragment) ((MultiTypeHandler) owner).target;
                FavoriteUtils.setChannelLocked(fragment.getContext(), (String) item, !locked);
                if (fragment.movieAdapter != null) fragment.movieAdapter.notifyDataSetChanged();
                toast(fragment.getContext());
                return;
            }
            case 3: {
                SeriesFragment fragment = ((SeriesSearchProvider) owner).f;
                FavoriteUtils.setCategoryLocked(fragment.getContext(), ((CategorySectionMovies) item).id, !locked);
                if (fragment.categoryAdapter != null) fragment.categoryAdapter.notifyDataSetChanged();
                toast(fragment.getContext());
                return;
            }
            default: {
                SeriesFragment fragment = (SeriesFragment) ((ActionDispatcher) owner).payload;
                FavoriteUtils.setChannelLocked(fragment.getContext(), (String) item, !locked);
                if (fragment.seriesAdapter != null) fragment.seriesAdapter.notifyDataSetChanged();
                toast(fragment.getContext());
            }
        }
    }

    private void toast(Context context) {
        if (context != null) {
            // The text follows the stored value !locked, so locked false means the item is now
            // locked and vod_locked is shown. When getContext gives null, as for a detached
            // fragment, no toast appears.
            Toast.makeText(context, !locked ? R.string.vod_locked : R.string.vod_unlocked, Toast.LENGTH_SHORT).show();
        }
    }
}
