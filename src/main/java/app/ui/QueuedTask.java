/*
 * Records one queued load for a card in a MovieListAdapter: its index, a weak link to its view
 * holder, a load state and a random id.
 */
package app.ui;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class QueuedTask {
    public final int index;
    public final MovieListAdapter owner;
    /**
     * Weak, so a waiting task does not keep a view holder alive.
     */
    public final WeakReference viewRef;
    public volatile LoadState state = LoadState.QUEUED;
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final String uuid = UUID.randomUUID().toString();
    public NativeAdTimeoutTask callback;

    public QueuedTask(int index, MovieListAdapter movieListAdapter, CardViewHolder cardViewHolder) {
        this.index = index;
        this.owner = movieListAdapter;
        this.viewRef = new WeakReference<CardViewHolder>(cardViewHolder);
        System.currentTimeMillis();
    }
}
