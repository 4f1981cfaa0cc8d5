// Stand-in for Google Play services Tasks (not served by any registry): only the members the app
// calls. A task is either made complete (new Task<>(result), Tasks.forResult/forException) or
// made empty and completed once through trySetResult/trySetException (TaskCompletionSource).
// Listeners added before completion run when it completes. A task is never cancelled.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class Task<TResult> {
    private final Object lock = new Object();
    private final ArrayList<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /** A task that is not complete yet. */
    public Task() {
    }

    /** A task already complete with result. */
    public Task(TResult result) {
        this.complete = true;
        this.result = result;
    }

    /** Completes the task with a result; false if it was already complete. */
    boolean trySetResult(TResult result) {
        return finish(result, null);
    }

    /** Completes the task as failed; false if it was already complete. */
    boolean trySetException(Exception exception) {
        return finish(null, exception);
    }

    private boolean finish(TResult result, Exception exception) {
        ArrayList<Runnable> toRun;
        synchronized (lock) {
            if (complete) return false;
            this.complete = true;
            this.result = result;
            this.exception = exception;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : toRun) r.run();
        return true;
    }

    private void whenComplete(Runnable action) {
        synchronized (lock) {
            if (!complete) {
                waiting.add(action);
                return;
            }
        }
        action.run();
    }

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isCanceled() {
        return false;
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public TResult getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            // Play services throws RuntimeExecutionException here. This stub throws a plain
            // RuntimeException that wraps the failure.
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        // Play services posts a listener added without an executor to the main thread. This stub
        // runs it at once, on whichever thread adds the listener or completes the task.
        whenComplete(() -> {
            if (isSuccessful()) listener.onSuccess(result);
        });
        return this;
    }

    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> {
            if (isSuccessful()) executor.execute(() -> listener.onSuccess(result));
        });
        return this;
    }
}
