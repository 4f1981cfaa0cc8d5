package tasks;

/**
 * Stand-in for the UMP consent SDK's consent-information state (the SDK is not served): whether a
 * request is pending, guarded by lock.
 */
public final class RequestGate {
    public final Object lock = new Object();
    public boolean pending;
}
