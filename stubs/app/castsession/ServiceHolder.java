package castsession;

import android.content.Context;

import castclient.ApiClient;

import com.google.android.gms.internal.cast.c_2;
import com.google.android.gms.internal.cast.s_2;

/**
 * Stand-in for the Cast SDK's context internals that its analytics set-up reads (the Cast SDK is
 * not served); only the fields MultiTypeHandler.onValue reads.
 */
public class ServiceHolder {
    public Context context;
    public ApiClient apiClient;
    public DeviceInfo deviceInfo;
    public s_2 analyticsSink;
    public c_2 analyticsHelper;
}
