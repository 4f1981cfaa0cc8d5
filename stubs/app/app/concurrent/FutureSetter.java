package app.concurrent;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Stand-in for Guava's AbstractFuture.SetFuture (package-private in guava 31.1): sits in the
 * owner's value slot and copies the given future's outcome into it once that future is done.
 */
public final class FutureSetter implements Runnable {
    public final FutureImpl owner;
    public final ListenableFuture future;

    public FutureSetter(FutureImpl owner, ListenableFuture future) {
        this.owner = owner;
        this.future = future;
    }

    @Override
    public void run() {
        if (owner.value != this) {
            return;
        }
        Object doneValue = FutureImpl.getDoneValue(future);
        if (FutureImpl.ATOMIC_HELPER.compareAndSet(owner, this, doneValue)) {
            FutureImpl.complete(owner);
        }
    }
}
