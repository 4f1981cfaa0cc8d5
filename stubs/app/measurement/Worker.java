package measurement;

/**
 * Stand-in for the measurement SDK's worker thread (Firebase / GMS measurement is not served).
 */
public interface Worker {
    /**
     * Throws when called off the worker thread.
     */
    void checkOnThread();
}
