package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Mobile Ads SDK's internal future callback (not served): zza gets the failure,
 * zzb the result.
 */
public interface hx {
    void zza(Throwable error);

    void zzb(Object result);
}
