package app.immutable;

/**
 * Supplies an object on demand.
 */
public interface Provider2 {
    /**
     * MultiTypeAdapter builds a new object on every call.
     */
    Object provide();
}
