package app.work;

import java.util.List;

/**
 * Stand-in for androidx.mediarouter's MediaRouter.RouteInfo, with only the member AdManager's copy
 * of PrepareTransferNotifier uses.
 */
public class TaskGroup {
    /** Sets the member routes of a dynamic group (updateDynamicDescriptors). */
    public void register(List memberRoutes) {
    }
}
