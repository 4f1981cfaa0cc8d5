/*
 * Runnable with two forms. Built with an adapter, it has kind 0 and asks the movies screen behind
 * the adapter's listener for the next page. Built with a kind and no adapter, kind 3 sets a flag
 * and every other kind does nothing. Kind 0 needs the adapter, which only the adapter constructor
 * supplies.
 */
package tasks;

import app.ads.AdsManager;
import app.ui.MoviesFragment;
import app.ui.dispatch.MultiTypeHandler;
import app.ui2.ContentAdapter2;

/**
 * Merged Runnable posted to the main thread. With an adapter: the movie grid bound its last row,
 * so the next page is loaded. Kind 3: ads were initialized after consent, so ad refreshes may run.
 * Kind 1: activation state change notice (no listener type in the app reacts to it).
 */
public final class PostTask implements Runnable {
    public final int kind;
    public final ContentAdapter2 adapter;

    public PostTask(int kind) {
        this.kind = kind;
        this.adapter = null;
    }

    public PostTask(ContentAdapter2 adapter) {
        this.kind = 0;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                Object listener = adapter.listener;
                // The catalog's movie grid pages through its own scroll listener (as its series grid).
                if (listener instanceof app.ui2.MovieListener) return;
                // The listener is either the fragment itself or a MultiTypeHandler wrapping it;
                // any other type fails the cast.
                MoviesFragment fragment = listener instanceof MoviesFragment
                        ? (MoviesFragment) listener : (MoviesFragment) ((MultiTypeHandler) listener).target;
                // Search results are no category's list: no page is loaded under them.
                if (fragment.searchInput != null && !fragment.searchInput.getText().toString().trim().isEmpty()) return;
                fragment.loadNextPage();
                return;
            }
            case 3:
                // The flag is only set here, never reset.
                AdsManager.adsReady = true;
                return;
            default:
        }
    }
}
