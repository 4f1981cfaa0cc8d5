package app.workers;

import app.events.EventPayload;
import app.events.EventRecord;

/**
 * Merged lambda of the Play services data transport's default scheduler (the transport runtime is
 * not served); kind 0 is the critical section app.work.TaskRunner case 8 hands to the store's
 * guard: store the decorated event, then schedule the first upload attempt for its context.
 */
public final class EventDispatchTask implements Runnable {
    public final int kind;
    public final AsyncDependencies dependencies;
    public final EventRecord record;
    public final EventPayload event;

    public EventDispatchTask(AsyncDependencies dependencies, EventRecord record, EventPayload event, int kind) {
        this.kind = kind;
        this.dependencies = dependencies;
        this.record = record;
        this.event = event;
    }

    @Override
    public void run() {
        // Kind 0 is the only kind built.
        dependencies.settings.persist(record, event);
        dependencies.network.schedule(record, 1);
    }
}
