package providers;

/**
 * Stand-in for a Firebase internal component provider (not served).
 */
public interface ObjectProvider {
    Object provide();
}
