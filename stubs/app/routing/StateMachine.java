package routing;

import java.util.Collection;

import mediaroute.RouteDescriptor;

/**
 * Stand-in for androidx.mediarouter's global router (mediarouter is not served): the selected
 * route and controller, and the route requested while a group forms.
 */
public class StateMachine {
    public StateKey pending;
    public StateKey expected;
    public StateSnapshot current;
    public StateSnapshot context;

    /** The route's id unique across providers. */
    public String buildId(StateKeyHolder provider, String id) {
        return provider + ":" + id;
    }

    /** Selects route with its controller; reason and the requested route come from the caller. */
    public static void notifyChange(StateMachine router, StateSnapshot route, StateKey controller, int reason, StateSnapshot requested, Collection routes) {
        router.current = route;
        router.expected = controller;
    }

    public void applyEvent(StateSnapshot route, RouteDescriptor descriptor) {
        route.update(descriptor);
    }
}
