package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for the Mobile Ads SDK's internal logger (not served).
 */
public final class Ps {
    private Ps() {
    }

    /** Logs an error with its cause. */
    public static void r(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
