/*
 * Load callback for the GAM slot started by AdManager.preloadAds: success stores the ad in
 * interstitial, failure leaves it null, and both clear interstitialLoading so a later preloadAds
 * can start another load.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AdManager manager;

    public InterstitialLoadCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        this.manager.interstitial = ad;
        this.manager.interstitialLoading = false;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        this.manager.interstitial = null;
        this.manager.interstitialLoading = false;
    }
}
