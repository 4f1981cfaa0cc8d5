package app.ads;

import com.google.android.gms.internal.ads.Nb;
import com.google.android.gms.internal.ads.ka;

/**
 * Passes a loaded result to the delegate. Mode 0 does so directly; any other mode does so after
 * synchronizing on AdsManager.class.
 */
public final class ChannelAdapter implements loading.AdLoadCallback {
    public final int mode;
    public final security.MasterKeyBuilder delegate;

    public ChannelAdapter(security.MasterKeyBuilder delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public void onLoaded(Nb nb) {
        switch (mode) {
            case 0:
                delegate.handle(nb);
                return;
            default:
                ka interstitial = AdsManager.admobInterstitial;
                // Waits for the AdsManager lock before handing over the result
                synchronized (AdsManager.class) {
                }
                delegate.handle(nb);
                return;
        }
    }
}
