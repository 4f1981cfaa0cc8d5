package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Mobile Ads SDK internal receiver (not served); x1 takes a message.
 */
public class wj {
    public void x1(Object message) {
    }
}
