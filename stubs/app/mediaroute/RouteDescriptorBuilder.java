package mediaroute;

import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for androidx.mediarouter's MediaRouteDescriptor.Builder (mediarouter is not served):
 * collects the route's properties and control filters.
 */
public final class RouteDescriptorBuilder {
    public final Bundle properties = new Bundle();
    public final ArrayList<IntentFilter> controlFilters = new ArrayList<>();

    public RouteDescriptorBuilder(String id, String name) {
        properties.putString("id", id);
        properties.putString("name", name);
    }

    public RouteDescriptorBuilder addControlFilters(Collection<IntentFilter> filters) {
        // Null is ignored and duplicates kept here; mediarouter throws on null and skips
        // duplicates.
        if (filters != null) controlFilters.addAll(filters);
        return this;
    }

    public RouteDescriptor build() {
        properties.putParcelableArrayList("controlFilters", controlFilters);
        return new RouteDescriptor(properties);
    }
}
