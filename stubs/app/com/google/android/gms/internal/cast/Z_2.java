package com.google.android.gms.internal.cast;

/**
 * Stand-in for the Cast SDK's list of tracked features (the Cast SDK is not served); only the
 * feature the app's code names.
 */
public enum Z_2 {
    CAST_CONTEXT
}
