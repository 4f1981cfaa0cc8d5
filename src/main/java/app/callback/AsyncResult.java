/*
 * Pairs an outcome flag with a one-count latch; the callback must set value before counting down,
 * so the waiting thread reads the final outcome.
 */
package app.callback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Result holder of an asynchronous activation check: the worker thread waits on latch, the
 * callback stores its outcome in value (true = OK) and counts the latch down.
 */
public final class AsyncResult {
    public final AtomicBoolean value;
    public final CountDownLatch latch;

    public AsyncResult(AtomicBoolean value, CountDownLatch latch) {
        this.value = value;
        this.latch = latch;
    }
}
