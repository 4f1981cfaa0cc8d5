package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Mobile Ads SDK flag holder (not served).
 */
public final class n8 {
    /** Whether signal queries may leave the calling thread; off. */
    public static final I7 j = new I7(Boolean.FALSE);

    private n8() {
    }
}
