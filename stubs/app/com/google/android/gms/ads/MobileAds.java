package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for Google Mobile Ads' MobileAds. Initialization completes at once; no ad is served
 * unless a test turns on its test ads.
 */
public final class MobileAds {
    static volatile boolean testAds;

    private MobileAds() {
    }

    /**
     * For tests only: while on, interstitial and rewarded loads deliver an ad that shows at once
     * and closes; a rewarded one grants its reward. Banners and native ads still fail.
     */
    public static void setTestAdsForTest(boolean on) {
        testAds = on;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // Calls back inside this call with an empty adapter map, where the SDK reports later
            // with a status per adapter.
            listener.onInitializationComplete(new InitializationStatus() {
                @Override
                public Map<String, Object> getAdapterStatusMap() {
                    return Collections.emptyMap();
                }
            });
        }
    }
}
