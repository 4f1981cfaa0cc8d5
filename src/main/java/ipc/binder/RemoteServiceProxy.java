package ipc.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy that forwards calls over the wrapped binder; asBinder returns that same
 * binder.
 */
public final class RemoteServiceProxy implements RemoteInterface, IInterface {
    public final IBinder binder;

    public RemoteServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Sends the data Parcel to the remote binder and returns the reply.
     * The data parcel is always recycled; the reply is recycled only when a runtime exception is thrown.
     */
    public final Parcel transactAndRead(Parcel data, int transactionId) throws RemoteException {
        // On success the caller owns the returned reply and must recycle it.
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this a synchronous call that blocks until the remote side replies.
            binder.transact(transactionId, data, reply, 0);
            reply.readException(); // Throw if remote threw an exception
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
