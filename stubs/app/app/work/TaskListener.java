package app.work;

/**
 * Stand-in for androidx.mediarouter's MediaRouteProvider.RouteController, with only the members
 * AdManager's copy of PrepareTransferNotifier uses.
 */
public abstract class TaskListener {
    /** onUnselect(reason). */
    public void finish(int reason) {
    }

    /** onRelease(). */
    public void close() {
    }
}
