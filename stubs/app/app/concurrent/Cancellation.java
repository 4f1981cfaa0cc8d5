package app.concurrent;

/**
 * Stand-in for Guava's AbstractFuture.Cancellation (package-private in guava 31.1): the value-slot
 * holder of a cancelled future.
 */
public final class Cancellation {
    public final boolean mayInterrupt;
    public final Throwable cause;

    public Cancellation(boolean mayInterrupt, Throwable cause) {
        this.mayInterrupt = mayInterrupt;
        this.cause = cause;
    }
}
