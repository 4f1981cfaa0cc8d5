package routing;

import java.util.ArrayList;
import java.util.Collection;

import mediaroute.RouteDescriptor;

/**
 * Stand-in for androidx.mediarouter's RouteInfo (mediarouter is not served): a route of a
 * provider, its descriptor and, for a group, its member routes.
 */
public class StateSnapshot {
    public final StateKeyHolder key;
    public final String id;
    public final String uniqueId;
    public RouteDescriptor descriptor;
    public final ArrayList<Object> members = new ArrayList<>();

    public StateSnapshot(StateKeyHolder key, String id, String uniqueId) {
        this.key = key;
        this.id = id;
        this.uniqueId = uniqueId;
    }

    public void update(RouteDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void updateAll(Collection changes) {
        members.clear();
        members.addAll(changes);
    }
}
