/*
 * Load callback for the AdMob interstitial: it stores the loaded ad in AdsManager, or logs the
 * error and stores null on failure, and both outcomes reset admobLoading to false.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdMobInterstitialListener extends InterstitialAdLoadCallback {
    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.w("AdsManager", "AdMob Interstitial failed to load: " + error.getMessage() + " (Code: " + error.getCode() + ")");
        // After a failure no earlier AdMob interstitial is kept.
        AdsManager.admobInterstitial = null;
        AdsManager.admobLoading = false;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        AdsManager.admobInterstitial = ad;
        AdsManager.admobLoading = false;
    }
}
