package adconfig;

import android.os.RemoteException;

/**
 * Stand-in for a Google Mobile Ads SDK internal remote description (the SDK is not served).
 */
public interface DescriptionSource {
    String getDescription() throws RemoteException;
}
