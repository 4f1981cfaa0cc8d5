package inject;

/**
 * Stand-in for a UMP consent SDK internal provider of the application context (the SDK is not
 * served).
 */
public interface ContextProvider {
    Object get();
}
