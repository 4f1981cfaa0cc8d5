package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Mobile Ads SDK internal listener (not served); f0 reports an event.
 */
public class cf {
    public void f0() {
    }
}
