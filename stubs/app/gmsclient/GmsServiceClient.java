package gmsclient;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.data.playlist.PlaylistDao;

import clients.ServiceClient;

import features.ApiFeature;

import gmsapi.ConnectionCallbacks;
import gmsapi.ConnectionFailedListener;

/**
 * Stand-in for Play services' GmsClient (play-services-base is not served): a binder-service
 * client described by its descriptor, start action and features. Nothing binds it here.
 * PlaylistDao is the R8-merged class that also holds Play services' ClientSettings.
 */
public abstract class GmsServiceClient extends ServiceClient {
    public final Context context;
    public final Looper looper;
    public final int apiId;
    public final PlaylistDao clientSettings;

    /**
     * Callbacks and failedListener are dropped here; GmsClient registers them for connection and
     * failure events.
     */
    public GmsServiceClient(Context context, Looper looper, int apiId, PlaylistDao clientSettings, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.apiId = apiId;
        this.clientSettings = clientSettings;
    }

    public abstract IInterface createServiceInterface(IBinder binder);

    public abstract String getServiceDescriptor();

    public abstract String getStartServiceAction();

    public boolean requiresGooglePlayServices() {
        return false;
    }

    /**
     * This stub returns 0, where Play services' client returns its own version code.
     */
    public int getMinApkVersion() {
        return 0;
    }

    public ApiFeature[] getApiFeatures() {
        return new ApiFeature[0];
    }

    public boolean isAutoBindingEnabled() {
        return false;
    }
}
