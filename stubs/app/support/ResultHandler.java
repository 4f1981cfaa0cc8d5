package support;

/**
 * Stand-in for a UMP consent SDK internal provider (the SDK is not served).
 */
public interface ResultHandler {
    Object get();
}
