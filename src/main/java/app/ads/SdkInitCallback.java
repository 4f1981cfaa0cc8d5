package app.ads;

import android.util.Log;

public final class SdkInitCallback implements startup.InitListener {
    @Override
    public void onInitialized() {
        // Records in AdsManager that SDK initialization has completed.
        AdsManager.gmsInitialized = true;
        Log.d("AdsManager", "✅ Hybrid Ad SDK Initialized (Ad.Plus 97% / AdMob 3%)");
    }
}
