/*
 * Native ad listener that forwards each loaded NativeAd to the MasterKeyBuilder delegate. Mode 0
 * forwards it at once. Other modes first enter and leave the AdsManager class lock, so the handoff
 * waits until no other thread holds that lock.
 */
package app.ads;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

import app.callbacks.MasterKeyBuilder;

public final class ChannelAdapter implements NativeAd.OnNativeAdLoadedListener {
    public final int mode;
    public final MasterKeyBuilder delegate;

    public ChannelAdapter(MasterKeyBuilder delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nb) {
        switch (mode) {
            case 0:
                delegate.handle(nb);
                return;
            default:
                InterstitialAd interstitial = AdsManager.admobInterstitial;
                // Waits for the AdsManager lock before handing over the result
                synchronized (AdsManager.class) {
                }
                delegate.handle(nb);
                return;
        }
    }
}
