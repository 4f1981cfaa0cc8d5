package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Google Mobile Ads SDK internal request-outcome listener (the SDK is not served).
 */
public interface Mt {
    void onRequestSucceeded(int requestType, long startTimeMs);

    void onRequestFailed(int requestType, String error, long startTimeMs);
}
