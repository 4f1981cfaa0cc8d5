/*
 * Forwards a long press on a mode 1 row or poster to ItemClickCallback.onItemLongClick, which does
 * nothing unless the callback overrides it. The adapter's listener field must hold an
 * ItemClickCallback.
 */
package app.ui2;

import android.view.View;

import com.zallavo.iptvnova.model.Movie;

public final class MovieLongClickListener implements View.OnLongClickListener {

    public final int action;
    public final ContentAdapter2 adapter;
    public final Movie movie;

    public MovieLongClickListener(ContentAdapter2 adapter, Movie movie, int action) {
        this.action = action;
        this.adapter = adapter;
        this.movie = movie;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.action) {
            case 0: ((ItemClickCallback) adapter.listener).onItemLongClick(movie); break;
            default: ((ItemClickCallback) adapter.listener).onItemLongClick(movie); break;
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
