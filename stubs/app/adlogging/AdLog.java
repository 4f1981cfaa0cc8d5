package adlogging;

import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK's internal client logger ("Ads" tag).
 */
public final class AdLog {
    private AdLog() {
    }

    public static void debug(String message) {
        Log.d("Ads", message);
    }

    public static void warn(String message, Throwable e) {
        Log.w("Ads", message, e);
    }

    public static void error(String message, Throwable e) {
        Log.e("Ads", message, e);
    }
}
