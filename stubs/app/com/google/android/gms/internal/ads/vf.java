package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Mobile Ads SDK internal callback (not served).
 */
public interface vf {
    void t(String first, int code, String second, boolean flag);
}
