/*
 * Connectivity callback whose onAvailable repeats the device information exchange through
 * DeviceHelper.sendDeviceInfo with a null second argument, whatever kind it was built with. It
 * fires again for each network that becomes available, so the exchange can run several times.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import app.ads.DeviceHelper;

/**
 * Default-network callbacks; kind picks the case. 5 (the application's): when a network becomes
 * available the device handshake runs again, so the activation state and cloud playlists catch up
 * after being offline.
 */
public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final Context context;
    public final int kind;

    public NetworkChangeCallback(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onAvailable(Network network) {
        switch (kind) {
            default:
                DeviceHelper.sendDeviceInfo(context, null);
        }
    }
}
