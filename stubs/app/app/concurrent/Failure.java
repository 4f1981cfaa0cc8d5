package app.concurrent;

/**
 * Stand-in for Guava's AbstractFuture.Failure (package-private in guava 31.1): the value-slot
 * holder of a failed future's exception.
 */
public final class Failure {
    /** Used when building a Failure itself throws. */
    public static final Failure FALLBACK = new Failure(new Throwable("Failure occurred while trying to finish a future."));

    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
