package app.async;

/**
 * Stand-in for Firebase's DelegatingScheduledFuture.Completer (not served): hands a task the
 * future it completes (MovieTask case 4).
 */
public final class FutureCompleter {
    public final Object future;

    public FutureCompleter(Object future) {
        this.future = future;
    }
}
