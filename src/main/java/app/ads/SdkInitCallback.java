/*
 * Sets AdsManager.gmsInitialized to true once the ads SDK reports that initialization is complete,
 * without looking at the per-adapter status, and logs that startup finished.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class SdkInitCallback implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus status) {
        AdsManager.gmsInitialized = true;
        Log.d("AdsManager", "✅ Hybrid Ad SDK Initialized (Ad.Plus 97% / AdMob 3%)");
    }
}
