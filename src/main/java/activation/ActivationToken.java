/*
 * Immutable record of one license activation that round-trips through JSON under snake_case keys.
 * The constructor replaces null strings with defaults, lowercases the license status and turns a
 * non-positive grace period into 30. This means fromJson and direct construction yield the same
 * normalized values. toJson writes every field back under exactly the keys fromJson reads, so a
 * stored token can be read back with its values unchanged.
 */
package activation;

import java.util.Locale;

import org.json.JSONObject;

public final class ActivationToken {
    public final String tokenId;
    public final String deviceUuid;
    public final String virtualMac;
    public final long licenseId;
    public final String licenseStatus;
    public final String planSlug;
    public final String planName;
    public final long issuedAtMs;
    public final long expiresAtMs;
    /**
     * Separate from expiresAtMs: the manager's evaluateState reports state 5 once expiresAtMs has
     * passed and state 7 once this has passed, and a value of 0 disables each check.
     */
    public final long tokenExpiryMs;
    public final int gracePeriodDays;
    /**
     * Wall-clock time of the last server validation, which evaluateState uses as the baseline for
     * detecting a clock moved backwards.
     */
    public final long lastValMs;
    public final String rawPayload;
    public final String rawSignature;
    /**
     * Highest wall-clock time seen so far; evaluateState rewrites it on the manager's token
     * whenever the clock moves past it.
     */
    public final long maxTimeMs;

    public ActivationToken(String tokenId, String deviceUuid, String virtualMac,
                           long licenseId, String licenseStatus, String planSlug, String planName,
                           long issuedAtMs, long expiresAtMs, long tokenExpiryMs, int gracePeriodDays,
                           long lastValMs, String rawPayload, String rawSignature, long maxTimeMs) {
        // Null strings become empty, except status, plan slug and plan name, which fall back to
        // "unactivated", "free" and "Free Tier".
        this.tokenId = tokenId != null ? tokenId : "";
        this.deviceUuid = deviceUuid != null ? deviceUuid : "";
        this.virtualMac = virtualMac != null ? virtualMac : "";
        this.licenseId = licenseId;
        // Lowercasing with Locale.US keeps the stored status independent of the device locale, so
        // later comparisons against "active", "trial" and "revoked" behave the same everywhere.
        this.licenseStatus = licenseStatus != null ? licenseStatus.toLowerCase(Locale.US) : "unactivated";
        this.planSlug = planSlug != null ? planSlug : "free";
        this.planName = planName != null ? planName : "Free Tier";
        this.issuedAtMs = issuedAtMs;
        this.expiresAtMs = expiresAtMs;
        this.tokenExpiryMs = tokenExpiryMs;
        // A grace period of 0 or -5 days, for example, is stored as 30.
        this.gracePeriodDays = gracePeriodDays > 0 ? gracePeriodDays : 30;
        this.lastValMs = lastValMs;
        this.rawPayload = rawPayload != null ? rawPayload : "";
        this.rawSignature = rawSignature != null ? rawSignature : "";
        this.maxTimeMs = maxTimeMs;
    }

    /**
     * Missing keys fall back to the same defaults the constructor applies; any throwable, such as
     * one from a null obj, yields null, which callers must check before use.
     */
    public static ActivationToken fromJson(JSONObject obj) {
        try {
            return new ActivationToken(
                    obj.optString("token_id", ""),
                    obj.optString("device_uuid", ""),
                    obj.optString("virtual_mac", ""),
                    obj.optLong("license_id", 0L),
                    obj.optString("license_status", "unactivated"),
                    obj.optString("plan_slug", "free"),
                    obj.optString("plan_name", "Free Tier"),
                    obj.optLong("issued_at_ms", 0L),
                    obj.optLong("expires_at_ms", 0L),
                    obj.optLong("token_expiry_ms", 0L),
                    obj.optInt("grace_period_days", 30),
                    obj.optLong("last_val_ms", 0L),
                    obj.optString("raw_payload", ""),
                    obj.optString("raw_signature", ""),
                    obj.optLong("max_time_ms", 0L)
            );
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Failures inside the put calls are swallowed, so the returned object is never null but may
     * lack the keys after the one that failed.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("token_id", tokenId);
            obj.put("device_uuid", deviceUuid);
            obj.put("virtual_mac", virtualMac);
            obj.put("license_id", licenseId);
            obj.put("license_status", licenseStatus);
            obj.put("plan_slug", planSlug);
            obj.put("plan_name", planName);
            obj.put("issued_at_ms", issuedAtMs);
            obj.put("expires_at_ms", expiresAtMs);
            obj.put("token_expiry_ms", tokenExpiryMs);
            obj.put("grace_period_days", gracePeriodDays);
            obj.put("last_val_ms", lastValMs);
            obj.put("raw_payload", rawPayload);
            obj.put("raw_signature", rawSignature);
            obj.put("max_time_ms", maxTimeMs);
        } catch (Throwable ignored) {}
        return obj;
    }
}
