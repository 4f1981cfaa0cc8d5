package app.work.foreground;

import androidx.work.ListenableWorker;

import app.concurrent.SettableFuture;

/**
 * Stand-in for work-runtime's WorkForegroundRunnable, whose future and worker are package-private
 * in the served 2.8.1 (MovieTask case 9).
 */
public final class ForegroundTask {
    public final SettableFuture future = new SettableFuture();
    public final ListenableWorker worker;

    public ForegroundTask(ListenableWorker worker) {
        this.worker = worker;
    }
}
