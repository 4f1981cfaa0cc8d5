/*
 * Wraps one work request as a Kotlin no-argument function so that enqueuing can be deferred.
 * invoke() builds a single-element continuation under the stored name and runs WorkManager's
 * enqueue step on the calling thread, reporting through the stored OperationImpl.
 */
package app.work;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkRequest;
import androidx.work.impl.OperationImpl;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.EnqueueRunnable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Collections;
import java.util.List;

// Enqueues the request as new work under the given name.
public final class EnqueueAction extends Lambda implements Function0 {

    public final WorkRequest request;
    public final OperationImpl callback;

    public final String name;

    public final WorkManagerImpl workManager;

    public EnqueueAction(WorkRequest workRequest, WorkManagerImpl workManagerImpl, String str, OperationImpl completer) {
        super(0);
        this.request = workRequest;
        this.workManager = workManagerImpl;
        this.name = str;
        this.callback = completer;
    }

    @Override
    public final Object invoke() {
        List ids;
        ids = Collections.singletonList(this.request);
        // KEEP leaves any unfinished work already under this name in place instead of adding the
        // request.
        WorkContinuationImpl workSpecTaskRunnable = new WorkContinuationImpl(this.workManager, this.name, ExistingWorkPolicy.KEEP, ids);
        // Run directly rather than on an executor, so the operation state is set by the time
        // invoke returns.
        new EnqueueRunnable(workSpecTaskRunnable, this.callback).run();
        return Unit.INSTANCE;
    }
}
