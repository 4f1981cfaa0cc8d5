/*
 * Holds the outcome of a device handshake in public fields, with no logic. Fields that are not
 * filled keep Java defaults (null objects, false flags, zero counts), so readers check success
 * before using the rest.
 */
package app.ui;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Outcome of a device handshake with the maker's server, filled by DeviceHandshakeClient.
 */
public final class ActivationResult {
    public boolean success;
    public String errorMessage;
    public String virtualMac;
    public String deviceKey;
    public boolean activated;
    public int connectionCount;
    public String barcodeUrl;
    public String qrUrl;
    public String portalUrl;
    public boolean licenseValid;
    public String licenseStatus;
    public String planName;
    public int daysRemaining;
    public String expiresAt;
    public JSONArray playlists;
    public JSONObject features;
    public JSONObject activationAssertion;
    public long serverTimestamp;
}
