/*
 * Hostname verifier that hands every check to the platform default verifier from
 * HttpsURLConnection, so a host passes only when that default verification accepts it for the
 * session.
 */
package app.ui;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.ConnectionPool;

public final class TrustAllHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String str, SSLSession sSLSession) {
        ConnectionPool pool = DeviceHandshakeClient.connectionPool;
        // Delegates to the platform's default hostname verification
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(str, sSLSession);
    }
}
