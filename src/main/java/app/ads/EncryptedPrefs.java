/*
 * Returns one SharedPreferences per name, cached for the life of the process. It is an encrypted
 * store named "<name>_secure" under an AES256-GCM master key, or the plain store of the same name
 * if encryption setup throws. Creating the encrypted store copies any plain entries into it and
 * clears the plain file. Lookups try the cache without locking first, then take a class-wide lock,
 * so only one thread builds a store at a time.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.internal.measurement.f2_2;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class EncryptedPrefs {

    public static final ConcurrentHashMap<String, SharedPreferences> sCache = new ConcurrentHashMap<>();

    public static SharedPreferences getPrefs(Context context, String name) {
        // A null context yields null, so callers that chain calls on the result must pass a
        // non-null context.
        if (context == null) return null;

        // Fast cache lookup to avoid redundant crypto operations
        SharedPreferences prefs = sCache.get(name);
        if (prefs != null) return prefs;

        // Re-checking the cache inside the lock stops two threads that both missed it from each
        // building and migrating the same store.
        synchronized (EncryptedPrefs.class) {
            // Double-check lock inside synchronized block
            prefs = sCache.get(name);
            if (prefs != null) return prefs;

            // The application context is used so the cached store does not keep the caller's
            // activity alive.
            Context appContext = (context.getApplicationContext() != null) ? context.getApplicationContext() : context;
            try {
                // Encrypted preferences stored under "<name>_secure"
                MasterKey.Builder keyBuilder = new MasterKey.Builder(appContext);
                keyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
                MasterKey masterKey = keyBuilder.build();
                SharedPreferences secure = EncryptedSharedPreferences.create(appContext, name.concat("_secure"), masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                
                // Perform one-time migration from old standard SharedPreferences
                migrateLegacyPrefs(appContext, name, secure);

                // The store is cached only after migration, so later callers find the legacy
                // values already copied in.
                sCache.put(name, secure);
                return secure;
            } catch (Exception e) {
                Log.w("EncryptedPrefsUtils", "Fallback to standard SharedPreferences for " + name + ": " + e.getMessage());
                SharedPreferences fallback = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
                // The fallback is cached too, so encrypted setup is not retried for this name
                // while the process lives.
                sCache.put(name, fallback);
                return fallback;
            }
        }
    }

    /**
     * Copies boolean, float, int, long, String and string-set values; other types are
     * dropped. Errors are logged and swallowed.
     */
    public static void migrateLegacyPrefs(Context context, String legacyName, SharedPreferences secureTarget) {
        try {
            SharedPreferences legacy = context.getSharedPreferences(legacyName, Context.MODE_PRIVATE);
            Map<String, ?> allEntries = legacy.getAll();
            // With no legacy entries there is nothing to copy, and the plain file is left as it
            // is.
            if (allEntries == null || allEntries.isEmpty()) return;

            Log.i("EncryptedPrefsUtils", "📡 Migrating old SharedPreferences [" + legacyName + "] (" + allEntries.size() + " items)...");
            SharedPreferences.Editor editor = secureTarget.edit();

            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                Object val = entry.getValue();
                String key = entry.getKey();
                if (val instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) val);
                } else if (val instanceof Float) {
                    editor.putFloat(key, (Float) val);
                } else if (val instanceof Integer) {
                    editor.putInt(key, (Integer) val);
                } else if (val instanceof Long) {
                    editor.putLong(key, (Long) val);
                } else if (val instanceof String) {
                    editor.putString(key, (String) val);
                } else if (val instanceof Set) {
                    // SharedPreferences only stores sets as string sets, so any Set returned by
                    // getAll holds strings.
                    editor.putStringSet(key, (Set<String>) val);
                }
            }

            // The plain file is cleared only after the encrypted edit is queued; if a put throws,
            // the catch skips the clear, so the legacy data stays for the next attempt.
            editor.apply();
            
            // Clean up legacy file
            legacy.edit().clear().apply();
            Log.i("EncryptedPrefsUtils", "✅ Migration complete for [" + legacyName + "].");
        } catch (Exception e) {
            Log.e("EncryptedPrefsUtils", f2_2.r("Error during migration for ", legacyName, ": ").append(e.getMessage()).toString());
        }
    }
}
