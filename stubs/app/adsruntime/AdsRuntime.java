package adsruntime;

import android.util.Log;

/**
 * Stand-in for the Mobile Ads SDK's runtime singletons (not served): errors are only logged.
 */
public final class AdsRuntime {
    public static final AdsRuntime instance = new AdsRuntime();
    public final ErrorReporter errorReporter = new ErrorReporter();

    public static final class ErrorReporter {
        public void report(String where, Throwable error) {
            Log.w("Ads", where, error);
        }
    }
}
