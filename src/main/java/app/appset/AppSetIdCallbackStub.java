/*
 * Receives the reply to an app set ID request over Binder and settles the TaskCompletionSource
 * given at construction. The constructor registers this object under the callback interface
 * descriptor, so a lookup of that descriptor in the same process returns this object directly.
 * onTransact handles transaction code 1 only. It reads an optional Status and then an optional
 * AppSetIdParcel from the incoming parcel and turns them into either a result or an exception on
 * the task.
 */
package app.appset;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import appsetapi.AppSetIdInfo;
import appsetapi.AppSetIdParcel;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;


public final class AppSetIdCallbackStub extends Binder implements IInterface {
    public final TaskCompletionSource callback;

    public AppSetIdCallbackStub(TaskCompletionSource callback) {
        super();
        this.callback = callback;
        // Registering the descriptor lets queryLocalInterface return this object in-process, and
        // gives getInterfaceDescriptor the string that enforceInterface checks below.
        this.attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Codes above 16777215 are offered to Binder's own handling first; if Binder does not
        // claim them, they still reach the code 1 check and are rejected there. Codes in the lower
        // range must carry the matching interface token, or enforceInterface throws
        // SecurityException.
        if (i > 16777215) {
            if (super.onTransact(i, parcel, parcel2, i2)) {
                return true;
            }
        } else {
            parcel.enforceInterface(this.getInterfaceDescriptor());
        }

        // Returning false tells the Binder runtime that the code was not handled.
        if (i != 1) {
            return false;
        }

        Parcelable.Creator<Status> creator = Status.CREATOR;
        // Each value is preceded by an int marker: zero means null, and any other value means the
        // parcelable follows. The reads must therefore stay in this order, status first and then
        // the ID parcel.
        int i3 = parcel.readInt();
        Status status = i3 == 0 ? null : (Status) creator.createFromParcel(parcel);
        Parcelable.Creator<AppSetIdParcel> creator2 = AppSetIdParcel.CREATOR;
        AppSetIdParcel result = parcel.readInt() == 0 ? null : (AppSetIdParcel) creator2.createFromParcel(parcel);
        // A missing parcel gives null info, which the success branch passes on as a null result.
        AppSetIdInfo info = result != null ? new AppSetIdInfo(result.id, result.scope) : null;

        TaskCompletionSource holder = this.callback;
        // A z of zero or less resolves the task with info, which may be null. Otherwise the task
        // fails with ResolvableApiException when B is set, or ApiException when it is not.
        if (status.z <= 0) {
            holder.setResult(info);
        } else if (status.B != null) {
            holder.setException(new ResolvableApiException(status));
        } else {
            holder.setException(new ApiException(status));
        }
        return true;
    }
}
