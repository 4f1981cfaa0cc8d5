package adclient;

import android.os.RemoteException;

/**
 * Stand-in for the Google Mobile Ads SDK's internal remote banner interface (binder proxy).
 */
public interface RemoteBanner {
    VideoLink getVideoLink() throws RemoteException;
}
