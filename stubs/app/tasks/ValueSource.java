package tasks;

/**
 * Stand-in for a UMP consent SDK internal delegating provider (the SDK is not served).
 */
public interface ValueSource {
    Object getValue();
}
