package gmscommon;

import android.content.Context;

/**
 * Stand-in for Play services' GoogleApiAvailabilityLight (play-services-basement is not served):
 * Play services is never present here, so every check answers 1 (SERVICE_MISSING).
 */
public class AvailabilityChecker {
    public int checkAvailability(Context context, int minApkVersion) {
        return 1;
    }
}
