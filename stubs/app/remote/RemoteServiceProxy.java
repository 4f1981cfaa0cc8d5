package remote;

import android.os.IBinder;

import com.google.android.gms.internal.ads.L5;

/**
 * Stand-in for a Play services binder proxy (not served) that ActionDispatcher's kind 15 calls.
 */
public class RemoteServiceProxy extends L5 {
    public RemoteServiceProxy(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
