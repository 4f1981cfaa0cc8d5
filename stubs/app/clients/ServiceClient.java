package clients;

import android.os.IInterface;

/**
 * Stand-in for Play services' BaseGmsClient (play-services-base is not served): the client of a
 * Play services binder service. Nothing connects it here.
 */
public class ServiceClient {
    protected IInterface service;

    public IInterface getService() {
        if (service == null) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        return service;
    }
}
