/*
 * X509TrustManager that passes client and server certificate checks to the platform default trust
 * manager, built from the default algorithm and the system key store, while reporting no accepted
 * issuers. The default manager is looked up again on every check; nothing is cached between calls.
 */
package app.ui;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {
    @Override
    public final void checkClientTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        defaultTrustManager().checkClientTrusted(x509CertificateArr, str);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        defaultTrustManager().checkServerTrusted(x509CertificateArr, str);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, so callers that read the accepted issuers see none, whatever the
        // delegated checks accept.
        return new X509Certificate[0];
    }

    // Looks up the platform's default trust manager backed by the system key store
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory offers is used.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Factory errors are wrapped as CertificateException, so they surface as a failed
            // certificate check.
            throw new CertificateException(e);
        }
        // With no X509TrustManager available, every check fails.
        throw new CertificateException("No default X509TrustManager");
    }
}
