package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdLoadCallback.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Reports the stand-in's load failure on the main thread, as the SDK does. */
    public static void deliverNoFill(final AdLoadCallback<?> callback) {
        if (callback != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
        }
    }
}
