/*
 * Lazily creates two shared OkHttp clients on one connection pool, using double-checked locking on
 * volatile fields, and runs the device handshake request. performHandshake posts a JSON
 * description of the device and turns the JSON reply into an ActivationResult. It never throws:
 * every failure comes back as a result with success unset and an error message.
 */
package app.ui;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Handshake client: permissive SSL, connection pooling, body consumed immediately.
 */
public final class DeviceHandshakeClient {

    /**
     * These fields are volatile so that a thread passing the unlocked null check sees a fully
     * built client.
     */
    public static volatile OkHttpClient plainClient;
    public static volatile OkHttpClient sslClient;
    /**
     * Both clients share this pool, which keeps up to 10 idle connections for 5 minutes each.
     */
    public static final ConnectionPool connectionPool = new ConnectionPool(10, 5, TimeUnit.MINUTES);
    /** Guards the lazy creation of the shared clients. */
    public static final Object lock = new Object();

    /**
     * The client is built once under the lock. If SSL setup throws, the plain client is stored in
     * its place, so later calls return that one.
     */
    public static OkHttpClient getSslClient() {
        if (sslClient == null) {
            synchronized (lock) {
                if (sslClient == null) {
                    try {
                        TrustAllManager tm = new TrustAllManager();
                        X509TrustManager[] tmArr = new X509TrustManager[] { tm };
                        SSLContext ctx = SSLContext.getInstance("TLS");
                        ctx.init(null, tmArr, new SecureRandom());
                        sslClient = new OkHttpClient.Builder()
                                .connectionPool(connectionPool)
                                .connectTimeout(35, TimeUnit.SECONDS)
                                .readTimeout(35, TimeUnit.SECONDS)
                                .writeTimeout(35, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .sslSocketFactory(ctx.getSocketFactory(), tmArr[0])
                                .hostnameVerifier(new TrustAllHostnameVerifier())
                                .build();
                    } catch (Exception e) {
                        // getPlainClient takes the same lock again. Java monitors are reentrant,
                        // so this nested call does not deadlock.
                        sslClient = getPlainClient();
                    }
                }
            }
        }
        return sslClient;
    }

    /**
     * This client uses 25-second timeouts, against 35 seconds for the SSL client. performHandshake
     * uses this one.
     */
    public static OkHttpClient getPlainClient() {
        if (plainClient == null) {
            synchronized (lock) {
                if (plainClient == null) {
                    plainClient = new OkHttpClient.Builder()
                            .connectionPool(connectionPool)
                            .connectTimeout(25, TimeUnit.SECONDS)
                            .readTimeout(25, TimeUnit.SECONDS)
                            .writeTimeout(25, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();
                }
            }
        }
        return plainClient;
    }

    public static ActivationResult performHandshake(String deviceUuid, String platformId,
                                                     String model, String macAddr) {
        ActivationResult res = new ActivationResult();
        // connectionCount starts at 1, so even a failed result reports one connection.
        res.connectionCount = 1;

        try {
            OkHttpClient client = getPlainClient();

            JSONObject body = new JSONObject();
            body.put("device_uuid", deviceUuid);
            body.put("platform", platformId);
            body.put("model", model);
            body.put("app_version", "3.8.1");
            
            // The MAC is sent only if it is non-blank, contains no "--" and is not the
            // "Loading..." placeholder. For example, " AA:BB " is sent as "AA:BB", while "--:--"
            // is left out.
            if (macAddr != null && !macAddr.trim().isEmpty() && !macAddr.contains("--") && !"Loading...".equalsIgnoreCase(macAddr)) {
                body.put("virtual_mac", macAddr.trim());
            }

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    body.toString());

            Request request = new Request.Builder()
                    .url("https://player-service.example/api/v1/devices/handshake")
                    .header("User-Agent", "IPTVNOVA/3.8.1")
                    .post(requestBody)
                    .build();

            // try-with-resources closes the response on every path, including the early return
            // below, so the connection goes back to the pool.
            try (Response response = client.newCall(request).execute()) {
                // A non-2xx reply such as 503 gives errorMessage "HTTP 503" with success still
                // false.
                if (!response.isSuccessful()) {
                    res.errorMessage = "HTTP " + response.code();
                    return res;
                }

                // If the reply body is not valid JSON, the constructor throws and the outer catch
                // records the message.
                String responseText = response.body().string();
                JSONObject json = new JSONObject(responseText);

                // Success is accepted in any of three forms: "success": true, "status": "success"
                // in any case, or "code": 200.
                boolean isSuccess = json.optBoolean("success", false)
                        || "success".equalsIgnoreCase(json.optString("status", ""))
                        || json.optInt("code", 0) == 200;

                // The payload is the "data" object. Failing that, it is the top-level object
                // itself when that object carries virtual_mac directly. Otherwise it is null,
                // which sends the code to the failure branch.
                JSONObject data = json.has("data") && !json.isNull("data")
                        ? json.optJSONObject("data")
                        : (json.has("virtual_mac") ? json : null);

                if (isSuccess && data != null) {
                    res.success = true;
                    res.errorMessage = null;
                    data.optString("device_uuid", deviceUuid);
                    res.virtualMac = data.optString("virtual_mac", "");
                    res.deviceKey = data.optString("device_key", "");
                    res.activated = data.optBoolean("is_activated", false);
                    data.optString("status", "inactive");
                    res.connectionCount = data.optInt("connection_count", 1);
                    res.barcodeUrl = data.optString("barcode_url", "");
                    res.qrUrl = data.optString("qr_url", "");
                    res.portalUrl = data.optString("portal_url", "");
                    data.optString("support_email", json.optString("support_email", "support@player-service.example"));

                    // When there is no license object, the license fields keep ActivationResult's
                    // own defaults.
                    if (data.has("license")) {
                        JSONObject lic = data.getJSONObject("license");
                        res.licenseValid = lic.optBoolean("is_valid", false);
                        res.licenseStatus = lic.optString("status", "expired");
                        res.planName = lic.optString("plan_name", "Free Tier");
                        res.daysRemaining = lic.optInt("days_remaining", 0);
                        res.expiresAt = lic.optString("expires_at", "");
                    }

                    if (data.has("playlists")) {
                        res.playlists = data.optJSONArray("playlists");
                    }
                    if (data.has("features")) {
                        res.features = data.optJSONObject("features");
                    }
                    // An assertion inside data takes priority over one at the top level.
                    if (data.has("activation_assertion")) {
                        res.activationAssertion = data.optJSONObject("activation_assertion");
                    } else if (json.has("activation_assertion")) {
                        res.activationAssertion = json.optJSONObject("activation_assertion");
                    }

                    // The timestamp is taken from data, then from the top level, and otherwise
                    // from the device clock in seconds. For example, 5500 ms becomes 5.
                    res.serverTimestamp = data.optLong("server_timestamp",
                            json.optLong("server_timestamp", System.currentTimeMillis() / 1000L));
                } else {
                    res.errorMessage = json.optString("message", "Handshake failed");
                }
            }
        } catch (Exception e) {
            // Network and JSON exceptions both land here. errorMessage can be null if the
            // exception carries no message.
            res.errorMessage = e.getMessage();
        }

        return res;
    }
}
