package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Mobile Ads SDK internal ad session (not served); a() finishes it.
 */
public class Us {
    public void a() {
    }
}
