/*
 * Creates, when the class first loads, one shared executor that runs submitted tasks one at a
 * time, in order, on a single background thread.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared single-thread background executor.
 */

public abstract class AppExecutors {
    public final static ExecutorService singleExec;

    static {
        new LinkedList<>();
        singleExec = Executors.newSingleThreadExecutor();
        new Handler(Looper.getMainLooper());
    }

}
