package app.concurrent;

/**
 * Stand-in for Firebase's DelegatingScheduledFuture (not served): a future its task's completer
 * sets with the result or the exception (MovieTask case 4).
 */
public final class SettableTaskFuture extends FutureImpl {
    @Override
    public boolean set(Object result) {
        return super.set(result);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
