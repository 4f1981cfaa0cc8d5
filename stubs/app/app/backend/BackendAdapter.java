package app.backend;

import app.events.EventPayload;
import app.transport.Backend;

/**
 * Stand-in for the Play services data transport's backend implementation (the transport runtime is
 * not served), with only decorate, which app.work.TaskRunner's scheduler copy calls. With no real
 * backend there is nothing to add, so the event is returned as it is.
 */
public class BackendAdapter implements Backend {
    public EventPayload decorate(EventPayload event) {
        return event;
    }
}
