package app.concurrent;

import android.util.Log;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Stand-in for Guava's AbstractFuture (its internals are package-private in guava 31.1, so the
 * copied SettableFuture cannot reach them): the value slot holds null while pending, a
 * FutureSetter while waiting on another future, then the value (NULL_SENTINEL for null), a
 * Failure or a Cancellation.
 */
public abstract class FutureImpl implements ListenableFuture {
    /** Stored in place of a null result. */
    public static final Object NULL_SENTINEL = new Object();
    public static final AtomicHelper ATOMIC_HELPER = new AtomicHelper();

    public volatile Object value;
    private final ArrayList<Object[]> listeners = new ArrayList<>();

    /** Compare-and-set on a future's value slot. */
    public static final class AtomicHelper {
        private static final AtomicReferenceFieldUpdater<FutureImpl, Object> VALUE =
                AtomicReferenceFieldUpdater.newUpdater(FutureImpl.class, Object.class, "value");

        public boolean compareAndSet(FutureImpl future, Object expect, Object update) {
            return VALUE.compareAndSet(future, expect, update);
        }
    }

    /** Wakes the waiters and runs the listeners of a future whose value was just set. */
    public static void complete(FutureImpl future) {
        ArrayList<Object[]> toRun;
        synchronized (future) {
            future.notifyAll();
            toRun = new ArrayList<>(future.listeners);
            future.listeners.clear();
        }
        for (Object[] listener : toRun) {
            executeListener((Runnable) listener[0], (Executor) listener[1]);
        }
    }

    /** The value-slot form of a finished future's outcome. */
    public static Object getDoneValue(Future future) {
        if (future instanceof FutureImpl) {
            Object v = ((FutureImpl) future).value;
            if (v instanceof Cancellation && ((Cancellation) v).mayInterrupt) {
                v = new Cancellation(false, ((Cancellation) v).cause);
            }
            return v;
        }
        if (future.isCancelled()) {
            return new Cancellation(false, null);
        }
        try {
            Object v = getUninterruptibly(future);
            return v == null ? NULL_SENTINEL : v;
        } catch (ExecutionException e) {
            return new Failure(e.getCause());
        } catch (CancellationException e) {
            return new Cancellation(false, e);
        } catch (Throwable t) {
            return new Failure(t);
        }
    }

    private static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void executeListener(Runnable runnable, Executor executor) {
        try {
            executor.execute(runnable);
        } catch (RuntimeException e) {
            Log.e("FutureImpl", "RuntimeException while executing runnable " + runnable + " with executor " + executor, e);
        }
    }

    protected boolean set(Object result) {
        Object newValue = result == null ? NULL_SENTINEL : result;
        if (ATOMIC_HELPER.compareAndSet(this, null, newValue)) {
            complete(this);
            return true;
        }
        return false;
    }

    protected boolean setException(Throwable throwable) {
        // A null throwable is stored as it is, while Guava's setException rejects null.
        if (ATOMIC_HELPER.compareAndSet(this, null, new Failure(throwable))) {
            complete(this);
            return true;
        }
        return false;
    }

    /** Called when the future is cancelled with mayInterruptIfRunning set. */
    protected void interruptTask() {
    }

    /** Extra state shown while pending; none by default. */
    protected String pendingToString() {
        // Nothing calls this here; Guava's toString shows it, but this class keeps Object's
        // toString, which the timeout message also prints.
        return null;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        while (true) {
            Object v = this.value;
            if (v != null && !(v instanceof FutureSetter)) {
                return false;
            }
            // Every cancel records a CancellationException cause; Guava records one only when its
            // cancellation-cause option is on.
            Cancellation cancellation = new Cancellation(mayInterruptIfRunning, new CancellationException("Future.cancel() was called."));
            if (ATOMIC_HELPER.compareAndSet(this, v, cancellation)) {
                if (mayInterruptIfRunning) {
                    interruptTask();
                }
                complete(this);
                if (v instanceof FutureSetter) {
                    ((FutureSetter) v).future.cancel(mayInterruptIfRunning);
                }
                return true;
            }
        }
    }

    @Override
    public boolean isCancelled() {
        return this.value instanceof Cancellation;
    }

    @Override
    public boolean isDone() {
        Object v = this.value;
        return v != null && !(v instanceof FutureSetter);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!isDone()) {
                listeners.add(new Object[]{listener, executor});
                return;
            }
        }
        executeListener(listener, executor);
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        // A done future returns its value even on an interrupted thread, while Guava's get throws
        // InterruptedException first.
        synchronized (this) {
            while (!isDone()) {
                wait();
            }
        }
        return getResult(this.value);
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (!isDone()) {
                long remaining = deadline - System.nanoTime();
                if (remaining <= 0) {
                    throw new TimeoutException("Waited " + timeout + " " + unit + " for " + this);
                }
                TimeUnit.NANOSECONDS.timedWait(this, remaining);
            }
        }
        return getResult(this.value);
    }

    private static Object getResult(Object v) throws ExecutionException {
        if (v instanceof Cancellation) {
            CancellationException e = new CancellationException("Task was cancelled.");
            e.initCause(((Cancellation) v).cause);
            throw e;
        }
        if (v instanceof Failure) {
            throw new ExecutionException(((Failure) v).exception);
        }
        return v == NULL_SENTINEL ? null : v;
    }
}
