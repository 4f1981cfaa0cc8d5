package app.ads;

import com.google.android.gms.internal.ads.ka;

import adkit.LoadError;
import adloading.LoadCallback;

/**
 * Fills AdManager.interstitial. The loading flag is cleared on success and on failure, so
 * preloadAds can start another load.
 */
public final class InterstitialLoadCallback extends LoadCallback {
    public final AdManager manager;

    public InterstitialLoadCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onLoaded(Object obj) {
        ka ad = (ka) obj;
        this.manager.interstitial = ad;
        this.manager.interstitialLoading = false;
    }

    @Override
    public final void onLoadFailed(LoadError adError) {
        this.manager.interstitial = null;
        this.manager.interstitialLoading = false;
    }
}
