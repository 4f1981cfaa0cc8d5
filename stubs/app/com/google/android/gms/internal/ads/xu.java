package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Google Mobile Ads SDK internal overlay event (the SDK is not served): a code and
 * an id.
 */
public class xu {
    public int a;
    public String b;
}
