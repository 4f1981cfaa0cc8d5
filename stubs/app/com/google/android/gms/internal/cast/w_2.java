package com.google.android.gms.internal.cast;

/**
 * Stand-in for the Cast SDK's analytics event transformer holder (the Cast SDK is not served).
 */
public final class w_2 {
    /** The transformer handed to the transport; there is no transport here. */
    public static final Object z = new Object();

    private w_2() {
    }
}
