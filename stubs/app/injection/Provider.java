package injection;

/**
 * Stand-in for a Play services / Firebase internal provider (not served).
 */
public interface Provider {
    Object get();
}
