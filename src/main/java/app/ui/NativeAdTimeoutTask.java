/*
 * Ends a pending native-ad request by its id. The task removes the request's QueuedTask from
 * HomeFragment.loadingAds and goes on only if it wins the compareAndSet on started, so a timeout
 * and a failure for the same request are handled once. Type 0 marks the slot TIMED_OUT, and any
 * other type cancels the queued timeout callback and marks the slot FAILED. Both then clear the ad
 * at that index, hide the slot and ask for the next ad.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

public final class NativeAdTimeoutTask implements Runnable {
    public final int type;
    public final String requestId;

    public NativeAdTimeoutTask(String str, int i) {
        this.type = i;
        this.requestId = str;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                String str = this.requestId;
                QueuedTask queuedTask = (QueuedTask) HomeFragment.loadingAds.remove(str);
                if (queuedTask != null && queuedTask.started.compareAndSet(false, true)) {
                    LoadState state = LoadState.TIMED_OUT;
                    queuedTask.state = state;
                    Log.w("DashboardNativeAds", "Watchdog timeout (8s) triggered for reqId: " + str);
                    MovieListAdapter movieListAdapter = queuedTask.owner;
                    // The context stays null when the task has no owner adapter, and loadNextAd is
                    // then called with null.
                    Context context = null;
                    if (movieListAdapter != null) {
                        context = movieListAdapter.context;
                        movieListAdapter.adsByPosition.put(queuedTask.index, null);
                        movieListAdapter.adStates.put(queuedTask.index, state);
                        HomeFragment.hideAdSlot(queuedTask);
                    }
                    HomeFragment.loadNextAd(context);
                    return;
                }
                return;
            default:
                String str2 = this.requestId;
                QueuedTask queuedTask2 = (QueuedTask) HomeFragment.loadingAds.remove(str2);
                if (queuedTask2 != null && queuedTask2.started.compareAndSet(false, true)) {
                    NativeAdTimeoutTask runnable = queuedTask2.callback;
                    if (runnable != null) {
                        // Removing the posted watchdog runnable stops it from running later for a
                        // request that is already settled.
                        HomeFragment.mainHandler.removeCallbacks(runnable);
                    }
                    LoadState state2 = LoadState.FAILED;
                    queuedTask2.state = state2;
                    MovieListAdapter movieListAdapter2 = queuedTask2.owner;
                    Context context2 = null;
                    if (movieListAdapter2 != null) {
                        context2 = movieListAdapter2.context;
                        movieListAdapter2.adsByPosition.put(queuedTask2.index, null);
                        movieListAdapter2.adStates.put(queuedTask2.index, state2);
                        HomeFragment.hideAdSlot(queuedTask2);
                    }
                    HomeFragment.loadNextAd(context2);
                    return;
                }
                return;
        }
    }
}
