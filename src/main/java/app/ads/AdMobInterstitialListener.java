package app.ads;

import android.util.Log;

import com.google.android.gms.internal.ads.ka;

/**
 * Stores the loaded AdMob interstitial in AdsManager, or clears it when loading fails.
 */
public final class AdMobInterstitialListener extends interstitial.InterstitialLoadCallback {
    @Override
    public void onFailed(ads.LoadError error) {
        Log.w("AdsManager", "AdMob Interstitial failed to load: " + error.message + " (Code: " + error.code + ")");
        AdsManager.admobInterstitial = null;
    }

    @Override
    public void onLoaded(Object obj) {
        AdsManager.admobInterstitial = (ka) ((fullscreen.FullScreenAd) obj);
    }
}
