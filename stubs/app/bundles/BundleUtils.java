package bundles;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Stand-in for the Cast SDK's bundle helper (not served).
 */
public final class BundleUtils {
    private BundleUtils() {
    }

    /** The entries of the bundle stored under key, or null when there is none. */
    public static HashMap<String, Object> readMap(Bundle bundle, String key) {
        Bundle map = bundle == null ? null : bundle.getBundle(key);
        if (map == null) {
            return null;
        }
        HashMap<String, Object> values = new HashMap<>();
        for (String name : map.keySet()) {
            values.put(name, map.get(name));
        }
        return values;
    }
}
