/*
 * Placed in WorkManager's package to reach SerialExecutorImpl's package-private lock and
 * scheduleNext. It holds the executor's own lock around the call, so the queue and the active task
 * are not changed by two threads at once.
 */
package androidx.work.impl.utils;

/**
 * Starts the next queued task of a SerialExecutorImpl (its lock and scheduleNext are
 * package-private) for the copy of its task wrapper in app.ui.UiTaskRunner case 11.
 */
public final class SerialExecutorAccess {
    private SerialExecutorAccess() {
    }

    public static void scheduleNext(SerialExecutorImpl executor) {
        synchronized (executor.mLock) {
            executor.scheduleNext();
        }
    }
}
