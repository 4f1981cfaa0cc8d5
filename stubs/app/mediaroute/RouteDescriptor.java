package mediaroute;

import android.os.Bundle;

/**
 * Stand-in for androidx.mediarouter's MediaRouteDescriptor (mediarouter is not served): the
 * route's properties as a Bundle.
 */
public final class RouteDescriptor {
    public final Bundle properties;

    public RouteDescriptor(Bundle properties) {
        this.properties = properties;
    }

    public String getId() {
        return properties.getString("id");
    }
}
