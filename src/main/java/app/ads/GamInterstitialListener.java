package app.ads;

import android.util.Log;

import com.google.android.gms.internal.ads.ka;

/**
 * Same as the AdMob listener, but for the GAM interstitial slot in AdsManager.
 */
public final class GamInterstitialListener extends interstitial.InterstitialLoadCallback {
    @Override
    public void onFailed(ads.LoadError error) {
        Log.w("AdsManager", "GAM Interstitial failed to load: " + error.message + " (Code: " + error.code + ")");
        AdsManager.gamInterstitial = null;
    }

    @Override
    public void onLoaded(Object obj) {
        AdsManager.gamInterstitial = (ka) obj;
    }
}
