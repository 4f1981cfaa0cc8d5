package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Google Mobile Ads SDK internal item (the SDK is not served).
 */
public class J3_2 {
}
