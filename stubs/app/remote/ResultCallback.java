package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for a Play services binder callback (not served) that completes a task; ActionDispatcher's
 * kind 15 writes it into the request parcel.
 */
public class ResultCallback extends Binder implements IInterface {
    public final int kind;
    /**
     * Nothing here completes task; the real callback does.
     */
    public final TaskCompletionSource task;

    public ResultCallback(int kind, TaskCompletionSource task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
