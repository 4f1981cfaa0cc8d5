/*
 * Carries a stream's position and length, captured when the object is built, to a background write
 * through DataHelper.
 */
package app.ui;

import android.content.Context;

import app.database.DataHelper;

/**
 * Saves the watch position of a stream; VideoPlayerActivity runs it on its own thread when the
 * player is released.
 */
public final class WatchProgressSaver implements Runnable {
    public final Context context;
    public final long durationMs;
    public final long positionMs;
    public final String streamId;

    public WatchProgressSaver(Context context, long durationMs, long positionMs, String streamId) {
        this.context = context;
        this.durationMs = durationMs;
        this.positionMs = positionMs;
        this.streamId = streamId;
    }

    @Override
    public final void run() {
        // Both times are in milliseconds. Note the argument order: position, then stream id, then
        // duration.
        DataHelper.getInstance(context).saveWatchProgress(positionMs, streamId, durationMs);
    }
}
