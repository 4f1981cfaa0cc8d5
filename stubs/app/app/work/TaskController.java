package app.work;

import android.os.Handler;

import java.util.HashMap;

/**
 * Stand-in for androidx.mediarouter's MediaRouter.GlobalMediaRouter (mediarouter is not served),
 * with only the members AdManager's copy of PrepareTransferNotifier uses.
 */
public class TaskController {
    /** The transfer notifier in charge (mTransferNotifier). */
    public Object owner;
    /** Route controllers by route id (mRouteControllerMap). */
    public final HashMap listeners = new HashMap();
    /** The selected route. */
    public TaskGroup group;
    /** The selected route's controller. */
    public TaskListener result;
    public final Handler handler;

    public TaskController(Handler handler) {
        this.handler = handler;
    }

    /** Re-reads the selected route's playback info. */
    public void reset() {
    }

    /** Updates the media session for the selected route. */
    public void flush() {
    }
}
