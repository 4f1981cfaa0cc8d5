package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Mobile Ads SDK internal message (not served), built from a value and a kind.
 */
public class gy {
    public final Object value;
    public final int kind;

    public gy(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
