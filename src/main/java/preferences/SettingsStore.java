/*
 * Single-method contract whose implementations store an event payload together with its record;
 * where and how it is stored is up to the implementer.
 */
package preferences;

import app.events.EventPayload;
import app.events.EventRecord;

/**
 * Event store handle held by app.workers.AsyncDependencies (the data transport's EventStore);
 * app.workers.EventDispatchTask stores scheduled events in it.
 */
public interface SettingsStore {
    void persist(EventRecord context, EventPayload event);
}
