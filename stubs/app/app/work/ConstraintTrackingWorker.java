package app.work;

import app.concurrent.SettableFuture;

/**
 * Stand-in for work-runtime's ConstraintTrackingWorker, whose lock (E), "constraints unmet" flag
 * (F) and result future (G) are private in the served 2.8.1 (MovieTask case 10).
 */
public final class ConstraintTrackingWorker {
    public final Object E = new Object();
    public volatile boolean F;
    public final SettableFuture G = new SettableFuture();
}
