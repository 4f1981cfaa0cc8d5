package castclient;

import android.os.IBinder;

import com.google.android.gms.internal.ads.L5;

/**
 * Stand-in for the Cast SDK device service proxy (the Cast SDK is not served).
 */
public class DeviceService extends L5 {
    public DeviceService(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
