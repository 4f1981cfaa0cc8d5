/*
 * Runs one of the three content syncs of a SyncTask, most likely on a worker thread, with kind
 * choosing channels (0), movies (1) or any other value for series. Each branch posts a progress
 * message, then syncs categories before items. Every branch counts the shared latch down in
 * finally, so a thread waiting on the latch is released even when the task was cancelled or the
 * sync threw.
 */
package app.portal.handlers;

import helpers.ActivityHelper;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

public final class SyncTaskRunner implements Runnable {
    public final int kind;
    public final SyncTask syncTask;
    public final CountDownLatch latch;

    public SyncTaskRunner(SyncTask syncTask, CountDownLatch countDownLatch, int kind) {
        this.kind = kind;
        this.syncTask = syncTask;
        this.latch = countDownLatch;
    }

    @Override
    public final void run() {
        SyncTask syncTask = this.syncTask;
        CountDownLatch latch = this.latch;
        switch (kind) {
            case 0: {
                try {
                    // A cancelled task skips the work, but the finally block still counts down, so
                    // the waiting side never stalls on a skipped job.
                    if (!syncTask.isCancelled()) {
                        Context context = syncTask.activity;
                        ActivityHelper.updateProgress(context, context.getString(2131886852));
                        // Categories are synced before the items that belong to them. If the
                        // category step throws, the items for that kind are skipped.
                        syncTask.syncChannelCategories();
                        syncTask.syncChannels();
                    }
                } catch (Exception exception) {
                    // The exception is swallowed here, so a failure in one kind does not stop the
                    // other runners that share the latch.
                    exception.printStackTrace();
                } finally {
                    latch.countDown();
                }
                return;
            }
            case 1: {
                try {
                    if (!syncTask.isCancelled()) {
                        Context context = syncTask.activity;
                        ActivityHelper.updateProgress(context, context.getString(2131886853));
                        syncTask.syncMovieCategories();
                        syncTask.syncMovies();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    latch.countDown();
                }
                return;
            }
            default: {
                try {
                    if (!syncTask.isCancelled()) {
                        Context context = syncTask.activity;
                        ActivityHelper.updateProgress(context, context.getString(2131886855));
                        syncTask.syncSeriesCategories();
                        syncTask.syncSeries();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    latch.countDown();
                }
                return;
            }
        }
    }
}
