package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Mobile Ads SDK internal holder (not served); z is the session service it holds.
 */
public class fs {
    public Object z;
}
