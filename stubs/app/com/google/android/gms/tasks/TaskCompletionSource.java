// Stand-in for Google Play services Tasks (not served by any registry): only the members the app
// calls. The source completes its task once; a second completion throws IllegalStateException.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public void setResult(TResult result) {
        if (!task.trySetResult(result)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception exception) {
        if (!task.trySetException(exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public Task<TResult> getTask() {
        return task;
    }
}
