package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the Play services binder proxy base (shared by the Mobile Ads and Cast internals;
 * neither is served): A is the remote binder, B its interface descriptor.
 */
public class L5 implements IInterface {
    public final IBinder A;
    public final String B;

    public L5(IBinder remote, String descriptor) {
        this.A = remote;
        this.B = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return A;
    }

    /** A parcel that already carries the interface token. */
    public Parcel j1() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(B);
        return data;
    }

    /** Sends data under code and waits for the reply; both parcels are recycled. */
    public void a5(Parcel data, int code) {
        Parcel reply = Parcel.obtain();
        try {
            A.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw e.rethrowAsRuntimeException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
