package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Stand-in for Google Mobile Ads' AdManagerInterstitialAd (GAM). Every load fails, unless a test
 * turned its test ads on (MobileAds.setTestAdsForTest).
 */
public abstract class AdManagerInterstitialAd extends InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // The test ad is an InterstitialAd.TestAd, not an AdManagerInterstitialAd.
        AdLoadCallback.deliver(callback, new InterstitialAd.TestAd());
    }
}
