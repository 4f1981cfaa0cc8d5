/*
 * Keeps the license activation state for the app as a single shared instance, persisting the last
 * signature-checked server assertion in encrypted preferences. Construction restores the stored
 * token and evaluates it. revalidate starts a background BackgroundTask thread, while
 * commitServerAssertion and onServerUnavailable move the state once the server has answered or
 * failed. evaluateState maps a token to an integer state by checking its signature, revocation,
 * clock rollback and expiry, and isOperational treats states 2, 3 and 4 as usable. The writes to
 * token, state and committed shown here happen under the instance lock.
 */
package activation;

import app.callback.AsyncResult;

import app.ads.DeviceHelper;
import app.ads.EncryptedPrefs;
import app.work.BackgroundTask;

import tasks.PostTask;

import app.profile.ActiveProfileHolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.internal.measurement.f2_2;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class LocalActivationManager {

    private static final String TAG = "LocalActivationManager";
    /**
     * Preference key under which the token's toJson string is stored.
     */
    private static final String KEY_ENC_VAULT = "encrypted_activation_record";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * manager.
     */
    public static volatile LocalActivationManager instance;

    public final Context context;
    public final SharedPreferences vault;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();

    /**
     * Replaced on each successful commit, and by evaluateState when it records a new high-water
     * clock time.
     */
    public volatile ActivationToken token;
    // 1 unactivated, 2 active (verified this session), 3 active (restored), 4 offline grace,
    // 5 expired, 6 revoked, 7 token expired, 8 failed
    public volatile int state = 1;
    /**
     * Becomes true only after commitServerAssertion succeeds in this process, which makes
     * evaluateState report 2 instead of 3 for an active or trial token.
     */
    public volatile boolean committed = false;

    public final AtomicBoolean revalidating = new AtomicBoolean(false);
    /**
     * Monotonic timestamp of the last server sync, starting at construction time; evaluateState
     * adds the elapsed time since it to lastValMs to project a trusted clock.
     */
    public long lastServerSyncMs = SystemClock.elapsedRealtime();

    /**
     * Only the context from the first call is used; later callers receive the existing instance
     * whatever context they pass.
     */
    public static LocalActivationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalActivationManager.class) {
                if (instance == null) {
                    instance = new LocalActivationManager(context);
                }
            }
        }
        return instance;
    }

    public LocalActivationManager(Context context) {
        // Holding the application context keeps the long-lived singleton from retaining an
        // Activity.
        this.context = context.getApplicationContext();
        this.vault = EncryptedPrefs.getPrefs(this.context, "local_activation_vault");

        // Restoration takes the same instance lock as commitServerAssertion and
        // onServerUnavailable.
        synchronized (this) {
            if (vault != null) {
                String storedJson = vault.getString(KEY_ENC_VAULT, null);
                // A missing or blank record gives state 1, a null from fromJson also gives 1, and
                // a parse error gives 8.
                if (storedJson != null && !storedJson.trim().isEmpty()) {
                    try {
                        JSONObject obj = new JSONObject(storedJson);
                        this.token = ActivationToken.fromJson(obj);
                        if (this.token != null) {
                            // At this point committed is false, so an active or trial token
                            // restores as state 3 rather than 2.
                            this.state = evaluateState(this.token);
                            Log.i(TAG, "Restored local activation state: " + f2_2.z(state) + " for device " + token.virtualMac);
                        } else {
                            this.state = 1;
                        }
                    } catch (Throwable t) {
                        Log.e(TAG, "Error restoring local activation: " + t.getMessage());
                        this.state = 8;
                    }
                } else {
                    this.state = 1;
                }
            } else {
                this.state = 1;
            }
        }
    }

    public final boolean isOperational() {
        int curr = state;
        // Verified, restored and offline-grace states all count as operational.
        return curr == 2 || curr == 3 || curr == 4;
    }

    public final void notifyStateChanged(int newState, ActivationToken tok) {
        for (Object l : listeners) {
            if (l != null) {
                throw new ClassCastException();
            }
            mainHandler.post(new PostTask(1));
        }
    }

    /**
     * When a revalidation is already running, answers at once with the current isOperational value
     * through the result's AtomicBoolean and releases its latch so a waiting caller does not
     * block. Otherwise it gathers device details and starts the background thread. The result may
     * be null.
     */
    public final void revalidate(Context ctx, AsyncResult result) {
        if (!revalidating.compareAndSet(false, true)) {
            Log.d(TAG, "Revalidation already in progress, skipping duplicate call");
            if (result != null) {
                boolean op = isOperational();
                ((AtomicBoolean) result.value).set(op);
                ((CountDownLatch) result.latch).countDown();
            }
            return;
        }

        // A null ctx falls back to the stored application context.
        Context c = ctx != null ? ctx.getApplicationContext() : context;
        String currentDeviceUuid = DeviceHelper.getDeviceUuid(c);
        String dt = ActiveProfileHolder.isTvDevice(c) ? "android_tv" : "android_phone";
        String dm = Build.MANUFACTURER + " " + Build.MODEL;

        new Thread(new BackgroundTask(this, currentDeviceUuid, dt, dm, result, 2)).start();
    }

    /**
     * Keeps a token whose expiresAtMs is still in the future usable by switching to state 4,
     * notifying only on a real change. With an expired token the state is left as it was; with no
     * token it becomes 1 without notification.
     */
    public final synchronized void onServerUnavailable(String reason) {
        Log.w(TAG, "Server unavailable (" + reason + "). Evaluating fallback offline state...");
        if (token != null) {
            long nowMs = System.currentTimeMillis();
            if (token.expiresAtMs > nowMs) {
                if (state != 4) {
                    state = 4;
                    notifyStateChanged(state, token);
                }
                Log.i(TAG, "Device remains fully OPERATIONAL under trusted offline grace policy.");
            }
        } else {
            state = 1;
        }
    }

    /**
     * The assertion needs a payload object and a non-empty signature, and the signature must
     * verify; any failed check returns with nothing changed. A positive offsetSec is taken as the
     * current time in seconds instead of the device clock.
     */
    public final synchronized void commitServerAssertion(JSONObject assertion, long offsetSec) {
        if (assertion == null) return;
        try {
            JSONObject payload = assertion.optJSONObject("payload");
            String signature = assertion.optString("signature", "");

            if (payload == null || signature.isEmpty()) {
                Log.w(TAG, "commitServerAssertion: Missing payload or signature");
                return;
            }

            String canonicalPayloadStr;
            try {
                // Copying the keys into a TreeMap sorts them, so the signed string has a stable
                // key order; for example {"b":1,"a":2} becomes {"a":2,"b":1}. Only the top-level
                // keys are sorted here.
                TreeMap<String, Object> sorted = new TreeMap<>();
                Iterator<String> iter = payload.keys();
                while (iter.hasNext()) {
                    String k = iter.next();
                    Object v = payload.get(k);
                    sorted.put(k, v);
                }
                canonicalPayloadStr = new JSONObject(sorted).toString();
            } catch (Exception e) {
                // On any error, the payload's own serialization is checked and stored instead.
                canonicalPayloadStr = payload.toString();
            }

            if (!AcceptAllHostnameVerifier.verifySignature(canonicalPayloadStr, signature)) {
                Log.e(TAG, "commitServerAssertion: RSA Signature verification FAILED!");
                return;
            }

            // Server times arrive in seconds and are scaled to milliseconds, so 1000 becomes
            // 1000000. A missing field gives 0, which disables the matching expiry check in
            // evaluateState.
            long issuedAtMs = payload.optLong("issued_at", 0L) * 1000L;
            long expiresAtMs = payload.optLong("expires_at", 0L) * 1000L;
            long tokenExpiryMs = payload.optLong("token_expiry", 0L) * 1000L;
            int gracePeriodDays = payload.optInt("grace_period_days", 30);
            
            // This time becomes both lastValMs and maxTimeMs, the baseline for later rollback
            // detection.
            long nowMs = offsetSec > 0L ? (offsetSec * 1000L) : System.currentTimeMillis();

            ActivationToken newToken = new ActivationToken(
                    payload.optString("token_id", ""),
                    payload.optString("device_uuid", ""),
                    payload.optString("virtual_mac", ""),
                    payload.optLong("license_id", 0L),
                    payload.optString("license_status", "unactivated"),
                    payload.optString("plan_slug", "free"),
                    payload.optString("plan_name", "Free Tier"),
                    issuedAtMs,
                    expiresAtMs,
                    tokenExpiryMs,
                    gracePeriodDays,
                    nowMs,
                    canonicalPayloadStr,
                    signature,
                    nowMs // trusted max time
            );

            // The record is persisted before the in-memory fields change. If commit() reports
            // failure, the same write is queued with apply(). Without a vault, the token lives
            // only in memory.
            if (vault != null) {
                boolean success = vault.edit().putString(KEY_ENC_VAULT, newToken.toJson().toString()).commit();
                if (!success) {
                    Log.w(TAG, "Atomic commit to secure vault returned false, retrying with apply()");
                    vault.edit().putString(KEY_ENC_VAULT, newToken.toJson().toString()).apply();
                }
            }

            this.token = newToken;
            // Set before evaluateState runs so that an active or trial token reports state 2.
            this.committed = true;
            // Resetting the monotonic baseline makes later time projections count from this sync.
            this.lastServerSyncMs = SystemClock.elapsedRealtime();
            this.state = evaluateState(newToken);
            notifyStateChanged(state, newToken);
            Log.i(TAG, "Server assertion successfully verified and committed. New state: " + f2_2.z(state));
        } catch (Throwable t) {
            // Errors are logged and swallowed; any fields already assigned before the failure keep
            // their new values.
            Log.e(TAG, "Error committing server assertion: " + t.getMessage(), t);
        }
    }

    /**
     * Checks run in a fixed order. Null gives 1; an empty payload or signature, or a failed
     * signature check, gives 8; revoked gives 6. Next the clock is adjusted, expiry gives 5 and
     * token expiry gives 7. Active or trial gives 2 if committed, otherwise keeps 4 when already
     * in grace, else 3. Any other status gives 1.
     */
    public final int evaluateState(ActivationToken tok) {
        if (tok == null) return 1;
        if (tok.rawPayload.isEmpty() || tok.rawSignature.isEmpty()) return 8;

        if (!AcceptAllHostnameVerifier.verifySignature(tok.rawPayload, tok.rawSignature)) {
            Log.e(TAG, "Cryptographic signature mismatch in local activation token!");
            return 8;
        }

        if ("revoked".equalsIgnoreCase(tok.licenseStatus)) {
            return 6;
        }

        long nowMs = System.currentTimeMillis();
        // A rollback is assumed only when the wall clock is more than 86,400,000 ms before
        // lastValMs. For example, with lastValMs 100,000,000 and a clock of 10,000,000, 10,000,000
        // < 13,600,000; with 5,000 ms elapsed since the sync, 100,005,000 is used as now.
        if (tok.lastValMs > 0 && nowMs < (tok.lastValMs - 86400000L)) { // 24 hr backward tolerance
            long elapsed = Math.max(0, SystemClock.elapsedRealtime() - lastServerSyncMs);
            long projectedTrustedTimeMs = tok.lastValMs + elapsed;
            Log.w(TAG, f2_2.q(nowMs, "Detected clock rollback! Wall: ", ", Trusted projected: ")
                    .append(projectedTrustedTimeMs).toString());
            nowMs = projectedTrustedTimeMs;
        } else if (nowMs > tok.maxTimeMs) {
            // Clock moved forward: store the new high-water mark
            if (token != null && vault != null) {
                try {
                    // The new high-water mark is stored on the manager's current token field
                    // rather than on tok, copying every other field unchanged.
                    ActivationToken refreshed = new ActivationToken(
                            token.tokenId, token.deviceUuid, token.virtualMac, token.licenseId, token.licenseStatus,
                            token.planSlug, token.planName, token.issuedAtMs, token.expiresAtMs, token.tokenExpiryMs,
                            token.gracePeriodDays, token.lastValMs, token.rawPayload, token.rawSignature, nowMs
                    );
                    token = refreshed;
                    // apply() queues the write without waiting for it to reach storage.
                    vault.edit().putString(KEY_ENC_VAULT, refreshed.toJson().toString()).apply();
                } catch (Throwable ignored) {
                }
            }
        }

        // Both expiry checks use the possibly projected time; when both dates have passed, state 5
        // wins because it is checked first.
        if (tok.expiresAtMs > 0 && nowMs >= tok.expiresAtMs) {
            return 5;
        }
        if (tok.tokenExpiryMs > 0 && nowMs >= tok.tokenExpiryMs) {
            return 7;
        }

        if ("active".equalsIgnoreCase(tok.licenseStatus) || "trial".equalsIgnoreCase(tok.licenseStatus)) {
            if (committed) return 2;
            return state == 4 ? 4 : 3;
        }
        return 1;
    }
}
