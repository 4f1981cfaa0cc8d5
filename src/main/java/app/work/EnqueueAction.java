package app.work;

import L0.A_2;
import L0.D_2;

import U0.l_2;

import a.a_2;
import V0.f_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

// Enqueues the request as new work under the given name.
public final class EnqueueAction extends Lambda implements Function0 {

    public final D_2 request;
    public final l_2 callback;

    public final String name;

    public final WorkManagerImpl workManager;

    public EnqueueAction(A_2 workRequest, WorkManagerImpl workManagerImpl, String str, l_2 completer) {
        super(0);
        this.request = workRequest;
        this.workManager = workManagerImpl;
        this.name = str;
        this.callback = completer;
    }

    /**
     * Runs on the calling thread: wraps the request in a list, hands it to a WorkSpecTask for this
     * name, and runs it with callback. It always returns Unit.
     */
    @Override
    public final Object invoke() {
        List ids;
        ids = a_2.o(this.request);
        WorkSpecTask workSpecTaskRunnable = new WorkSpecTask(this.workManager, this.name, 2, ids, 0);
        new f_2(workSpecTaskRunnable, this.callback).run();
        return Unit.INSTANCE;
    }
}
