/*
 * Full-screen callback set on an interstitial just before AdManager.showInterstitial shows it.
 * Type 0 marks the GAM-loaded slot and type 1 the AdMob-loaded one; the type changes only the
 * prefix on the logged source. An impression stamps the time for the 600 s interstitial cooldown
 * and counts toward the cap of 6. Dismissal or a failed show refills the emptied slot with
 * preloadAds, then runs the caller's callback, so the caller's flow resumes whether or not the ad
 * was seen.
 */
package app.ads;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialCallback extends FullScreenContentCallback {
    public final int type;
    public final AdManager manager;
    public final Activity activity;
    /**
     * Appended to the logged source, for example "gam_" followed by the placement on impression
     * and on dismissal.
     */
    public final String placement;
    public final Runnable callback;

    public InterstitialCallback(AdManager manager, Activity activity, String placement, Runnable callback, int type) {
        this.type = type;
        this.manager = manager;
        this.activity = activity;
        this.placement = placement;
        this.callback = callback;
    }

    /**
     * The stored time and the incremented impressions are what canShowInterstitial checks before
     * the next interstitial.
     */
    @Override
    public final void onAdImpression() {
        switch (this.type) {
            case 0:
                SharedPreferences prefs = this.activity.getSharedPreferences("nova_ads_prefs", 0);
                prefs.edit().putLong("last_interstitial_timestamp", System.currentTimeMillis()).apply();
                this.manager.impressions++;
                this.manager.logEvent("ad_interstitial_impression", "gam_".concat(this.placement));
                return;
            default:
                SharedPreferences prefs2 = this.activity.getSharedPreferences("nova_ads_prefs", 0);
                prefs2.edit().putLong("last_interstitial_timestamp", System.currentTimeMillis()).apply();
                this.manager.impressions++;
                this.manager.logEvent("ad_interstitial_impression", "admob_".concat(this.placement));
                return;
        }
    }

    /**
     * Runs after the user closes the ad: the emptied slot is refilled first, then the callback
     * that showInterstitial held back runs.
     */
    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (this.type) {
            case 0:
                String str = "gam_" + this.placement;
                this.manager.logEvent("ad_interstitial_dismissed", str);
                this.manager.preloadAds(this.activity);
                if (this.callback != null) {
                    this.callback.run();
                    return;
                }
                return;
            default:
                String tag = "admob_" + this.placement;
                this.manager.logEvent("ad_interstitial_dismissed", tag);
                this.manager.preloadAds(this.activity);
                if (this.callback != null) {
                    this.callback.run();
                    return;
                }
                return;
        }
    }

    /**
     * A failed show takes the same path as dismissal, but logs the error message in place of the
     * placement and records no impression.
     */
    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        switch (this.type) {
            case 0:
                String str = "gam_" + error.getMessage();
                this.manager.logEvent("ad_interstitial_show_failed", str);
                this.manager.preloadAds(this.activity);
                if (this.callback != null) {
                    this.callback.run();
                    return;
                }
                return;
            default:
                String tag = "admob_" + error.getMessage();
                this.manager.logEvent("ad_interstitial_show_failed", tag);
                this.manager.preloadAds(this.activity);
                if (this.callback != null) {
                    this.callback.run();
                    return;
                }
                return;
        }
    }
}
