/*
 * Full-screen callback for a shown interstitial. When the ad is dismissed, it records the time and
 * increments the session interstitial counter in the shared preferences. It then starts loading
 * the next interstitial and runs onDismiss if one was given. If the ad fails to show, only
 * onDismiss runs, so the stored time and count stay unchanged. Mode 0 and the other modes differ
 * only in the second argument passed to loadInterstitial.
 */
package app.ads;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class SessionAdCallback extends FullScreenContentCallback {
    /**
     * Mode 0 reloads with loadInterstitial(activity, 1); every other mode reloads with
     * loadInterstitial(activity, 0).
     */
    public final int mode;
    public final SharedPreferences prefs;
    public final Activity activity;
    public final Runnable onDismiss;

    public SessionAdCallback(SharedPreferences prefs, Activity activity, Runnable onDismiss, int mode) {
        super();
        this.mode = mode;
        this.prefs = prefs;
        this.activity = activity;
        this.onDismiss = onDismiss;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        switch (mode) {
            case 0:
                long currentTimeMs = System.currentTimeMillis();
                SharedPreferences sharedPrefs = this.prefs;
                // Both values go through one editor and one apply, so the time and the count are
                // written together; a stored count of 2 becomes 3, and a missing count becomes 1.
                sharedPrefs.edit().putLong("last_inter_time", currentTimeMs)
                        .putInt("session_inter_count", sharedPrefs.getInt("session_inter_count", 0) + 1).apply();
                AdsManager.loadInterstitial(this.activity, 1);
                Runnable onDismiss = this.onDismiss;
                if (onDismiss != null) {
                    onDismiss.run();
                    return;
                }
                return;
            default:
                long currentTimeMs2 = System.currentTimeMillis();
                SharedPreferences sharedPrefs2 = this.prefs;
                sharedPrefs2.edit().putLong("last_inter_time", currentTimeMs2)
                        .putInt("session_inter_count", sharedPrefs2.getInt("session_inter_count", 0) + 1).apply();
                AdsManager.loadInterstitial(this.activity, 0);
                Runnable onDismiss2 = this.onDismiss;
                if (onDismiss2 != null) {
                    onDismiss2.run();
                    return;
                }
                return;
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        switch (mode) {
            case 0:
                Runnable onDismiss = this.onDismiss;
                if (onDismiss != null) {
                    onDismiss.run();
                    return;
                }
                return;
            default:
                Runnable onDismiss2 = this.onDismiss;
                if (onDismiss2 != null) {
                    onDismiss2.run();
                    return;
                }
                return;
        }
    }
}
