// Stand-in for a UMP consent SDK internal callback (the SDK is not served).
package app.immutable;

public interface LifecycleCallback {
    void releaseLock();
}
