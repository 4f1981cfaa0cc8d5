package app.appset;

import app.events.EventRecord;

/**
 * Stand-in for the Play services data transport's WorkScheduler (the transport runtime is not
 * served), held by app.workers.AsyncDependencies: schedules the upload of the events stored for a
 * transport context.
 */
public interface NetworkClient {
    void schedule(EventRecord context, int attemptNumber);
}
