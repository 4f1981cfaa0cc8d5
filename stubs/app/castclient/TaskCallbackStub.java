package castclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for the Cast SDK's binder callback that completes a task (not served).
 */
public class TaskCallbackStub extends Binder implements IInterface {
    public final int kind;
    public final TaskCompletionSource task;

    public TaskCallbackStub(int kind, TaskCompletionSource task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
