package service;

import android.os.IBinder;

import com.google.android.gms.internal.ads.L5;

/**
 * Stand-in for a Play services binder proxy (not served); A is the remote binder, B its descriptor.
 */
public class ServiceProxy extends L5 {
    public ServiceProxy(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
