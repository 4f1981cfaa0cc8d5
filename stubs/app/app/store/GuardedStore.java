package app.store;

/**
 * Stand-in for the Play services data transport's SynchronizationGuard (the transport runtime is
 * not served): runs a section of work as one critical section of the event store.
 */
public interface GuardedStore {
    void runGuarded(Runnable section);
}
