/*
 * Connection settings for binding to the remote app set service. The class names the start action,
 * the service descriptor, the supported features and a minimum version, and it reports both
 * requiresGooglePlayServices and auto-binding as true. When the connection delivers a binder,
 * createServiceInterface wraps it in an AppSetServiceProxy. All constructor arguments pass
 * straight to GmsServiceClient.
 */
package app.appset;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.data.playlist.PlaylistDao;

import appsetapi.AppSetFeatures;

import gmsapi.ConnectionCallbacks;
import gmsapi.ConnectionFailedListener;

import gmsclient.GmsServiceClient;

import features.ApiFeature;

public final class AppSetServiceClient extends GmsServiceClient {
    @Override
    public final boolean requiresGooglePlayServices() {
        return true;
    }

    // Minimum Play Services version required: 212800000
    @Override
    public final int getMinApkVersion() {
        // This is the threshold AppSetIdClient passes to checkAvailability, so the two checks
        // agree.
        return 212800000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder gives no interface. A local binder that is already an AppSetServiceProxy
        // is reused as is; any other binder, including a remote one whose local lookup returns
        // null, is wrapped in a new proxy.
        if (iBinder == null) return null;
        IInterface i = iBinder.queryLocalInterface("com.google.android.gms.appset.internal.IAppSetService");
        return (i instanceof AppSetServiceProxy) ? (AppSetServiceProxy) i : new AppSetServiceProxy(iBinder);
    }

    @Override
    public final ApiFeature[] getApiFeatures() {
        return AppSetFeatures.ALL;
    }

    @Override
    public final String getServiceDescriptor() {
        // This is the same descriptor that createServiceInterface queries.
        return "com.google.android.gms.appset.internal.IAppSetService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.appset.service.START";
    }

    @Override
    public final boolean isAutoBindingEnabled() {
        return true;
    }

    public AppSetServiceClient(Context context, Looper looper, int i, PlaylistDao playlistDao, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        super(context, looper, i, playlistDao, callbacks, failedListener);
    }
}
