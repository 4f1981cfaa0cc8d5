package app.work;

import app.concurrent.SettableFuture;

/**
 * Stand-in for work-runtime's WorkerWrapper, whose worker-result future is package-private in the
 * served 2.8.1 (MovieTask case 6).
 */
public final class WorkRunner {
    public final SettableFuture resultFuture = new SettableFuture();
}
