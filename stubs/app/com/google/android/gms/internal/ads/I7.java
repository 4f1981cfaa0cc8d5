package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Mobile Ads SDK feature flag (not served): o() gives the flag's value, which is
 * always its default here.
 */
public final class I7 {
    public final Object defaultValue;

    public I7(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object o() {
        return defaultValue;
    }
}
