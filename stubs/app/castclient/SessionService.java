package castclient;

import android.os.IBinder;

import com.google.android.gms.internal.ads.L5;

/**
 * Stand-in for the Cast SDK session service proxy (the Cast SDK is not served).
 */
public class SessionService extends L5 {
    public SessionService(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
