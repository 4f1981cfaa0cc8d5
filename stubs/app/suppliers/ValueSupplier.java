package suppliers;

/**
 * Stand-in for a Play services / Firebase internal value supplier (not served).
 */
public interface ValueSupplier {
    Object get();
}
