/*
 * Load callback for the slot that preloadAds fills through the AdMob interstitial loader: success
 * stores the ad in rewardedAd, failure clears it, and both reset rewardedLoading so the next
 * preloadAds may retry.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class RewardedLoadCallback extends InterstitialAdLoadCallback {
    public final AdManager manager;

    public RewardedLoadCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        this.manager.rewardedAd = ad;
        this.manager.rewardedLoading = false;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        this.manager.rewardedAd = null;
        this.manager.rewardedLoading = false;
    }
}
