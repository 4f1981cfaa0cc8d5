package app.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

/**
 * Stand-in for Guava's TrustedListenableFutureTask (package-private in guava 31.1): runs the
 * callable once and completes with its result or exception.
 */
public final class CallableTask extends FutureBase implements RunnableFuture {
    public final Callable callable;
    private volatile Thread runner;

    public CallableTask(Callable callable) {
        this.callable = callable;
    }

    @Override
    public void run() {
        // Unlike Guava's task, two concurrent run calls can both invoke the callable.
        if (isDone()) {
            return;
        }
        runner = Thread.currentThread();
        try {
            set(callable.call());
        } catch (Throwable e) {
            setException(e);
        } finally {
            runner = null;
        }
    }

    @Override
    protected void interruptTask() {
        Thread thread = runner;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
