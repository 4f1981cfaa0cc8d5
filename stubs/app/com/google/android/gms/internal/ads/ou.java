package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Mobile Ads SDK internal message (not served), built from a value and a kind.
 */
public class ou {
    public final Object value;
    public final int kind;

    public ou(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
