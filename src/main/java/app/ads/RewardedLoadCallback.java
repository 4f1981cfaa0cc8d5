package app.ads;

import com.google.android.gms.internal.ads.ka;

import adkit.LoadError;
import adloading.LoadCallback;

/**
 * Fills the rewardedAd slot, which showInterstitial shows as an AdMob ad. The loading flag is
 * cleared either way, so preloadAds can retry.
 */
public final class RewardedLoadCallback extends LoadCallback {
    public final AdManager manager;

    public RewardedLoadCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onLoaded(Object obj) {
        ka ad = (ka) obj;
        this.manager.rewardedAd = ad;
        this.manager.rewardedLoading = false;
    }

    @Override
    public final void onLoadFailed(LoadError adError) {
        this.manager.rewardedAd = null;
        this.manager.rewardedLoading = false;
    }
}
