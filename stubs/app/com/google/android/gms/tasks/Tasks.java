// Stand-in for Google Play services Tasks (not served by any registry): only the members the app calls.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    /** A task already complete with result. */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }

    /** A task already complete, failed with exception. */
    public static <TResult> Task<TResult> forException(Exception exception) {
        Task<TResult> task = new Task<>();
        task.trySetException(exception);
        return task;
    }
}
