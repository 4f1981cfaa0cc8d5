package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for Google Mobile Ads' RewardedAd. Every load fails, so no reward is ever granted by
 * the stand-in SDK, unless a test turned its test ads on (MobileAds.setTestAdsForTest).
 */
public abstract class RewardedAd {

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        AdLoadCallback.deliver(callback, new TestAd());
    }

    /** The test ad: shown, grants one "reward" and closes at once. */
    static final class TestAd extends RewardedAd {
        private FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity, final OnUserEarnedRewardListener listener) {
            // The SDK reports onAdShowedFullScreenContent first, but this stub never does, and it
            // grants the reward even when no callback is set.
            final FullScreenContentCallback c = callback;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                if (c != null) c.onAdImpression();
                if (listener != null) listener.onUserEarnedReward(new RewardItem() {
                    @Override
                    public int getAmount() {
                        return 1;
                    }

                    @Override
                    public String getType() {
                        return "reward";
                    }
                });
                if (c != null) c.onAdDismissedFullScreenContent();
            });
        }
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
