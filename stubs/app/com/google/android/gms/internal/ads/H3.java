package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Google Mobile Ads SDK internal item consumer (the SDK is not served).
 */
public interface H3 {
    void i(J3_2 item);
}
