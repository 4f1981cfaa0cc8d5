package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Google Mobile Ads SDK internal item sink (the SDK is not served).
 */
public interface Vd {
    void d(J3_2 item);
}
