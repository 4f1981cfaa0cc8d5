// Stand-in for a UMP consent SDK internal state (the SDK is not served): busy, guarded by lock.
package app.immutable;

public final class SessionState {
    public final Object lock = new Object();
    public boolean busy;
}
