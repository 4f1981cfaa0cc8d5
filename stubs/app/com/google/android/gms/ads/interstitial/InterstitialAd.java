package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd. Every load fails, so no instance is ever handed
 * out by the stand-in SDK, unless a test turned its test ads on (MobileAds.setTestAdsForTest).
 */
public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdLoadCallback.deliver(callback, new TestAd());
    }

    /** The test ad: shown, counted as an impression and closed at once. */
    public static final class TestAd extends InterstitialAd {
        private FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            final FullScreenContentCallback c = callback;
            // With no callback set, show does nothing, and the activity is never used.
            if (c == null) return;
            // All three run in one main-thread task, and nothing is displayed.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                c.onAdShowedFullScreenContent();
                c.onAdImpression();
                c.onAdDismissedFullScreenContent();
            });
        }
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
