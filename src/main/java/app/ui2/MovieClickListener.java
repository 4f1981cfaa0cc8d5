/*
 * Forwards a tap on a mode 1 row or poster to the adapter's ItemClickCallback, passing the movie
 * captured at bind time. The listener field is cast directly, so the adapter must hold an
 * ItemClickCallback there.
 */
package app.ui2;

import android.view.View;

import com.zallavo.iptvnova.model.Movie;

public final class MovieClickListener implements View.OnClickListener {

    public final int action;
    public final ContentAdapter2 adapter;
    public final Movie movie;

    public MovieClickListener(ContentAdapter2 adapter, Movie movie, int action) {
        this.action = action;
        this.adapter = adapter;
        this.movie = movie;
    }

    @Override
    public final void onClick(View view) {
        // Both action values lead to the same onItemClick call.
        switch (this.action) {
            case 0: ((ItemClickCallback) adapter.listener).onItemClick(movie); break;
            default: ((ItemClickCallback) adapter.listener).onItemClick(movie); break;
        }
    }
}
