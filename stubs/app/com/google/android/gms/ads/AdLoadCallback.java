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
        deliver(callback, null);
    }

    /** Reports testAd when a test turned test ads on (MobileAds.setTestAdsForTest), else no fill. */
    public static <AdT> void deliver(final AdLoadCallback<AdT> callback, final AdT testAd) {
        // No request is made: the outcome depends only on MobileAds.testAds.
        if (callback != null && testAd != null && MobileAds.testAds) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onAdLoaded(testAd));
        } else if (callback != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
        }
    }
}
