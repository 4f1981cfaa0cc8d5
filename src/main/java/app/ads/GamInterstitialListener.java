/*
 * Load callback for the GAM interstitial: a loaded ad goes into AdsManager.gamInterstitial, a
 * failure logs the error and stores null, and both outcomes reset gamLoading to false.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class GamInterstitialListener extends InterstitialAdLoadCallback {
    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.w("AdsManager", "GAM Interstitial failed to load: " + error.getMessage() + " (Code: " + error.getCode() + ")");
        // After a failure no earlier GAM interstitial is kept.
        AdsManager.gamInterstitial = null;
        AdsManager.gamLoading = false;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        AdsManager.gamInterstitial = ad;
        AdsManager.gamLoading = false;
    }
}
