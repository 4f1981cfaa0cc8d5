/*
 * Runs deferred tasks for MainActivity, chosen by an action code. 0 marks onboarding done, toasts
 * the premium activation and moves to login. 1 loads a banner, two interstitial slots and a
 * rewarded ad, but only while the activity is alive. 2 advances only if navigation has not started
 * yet, and any other code advances unconditionally.
 */
package app.portal.handlers;

import android.widget.FrameLayout;
import android.widget.Toast;

import com.zallavo.iptvnova.portal.MainActivity;

import app.ads.AdsManager;

public final class MainActionRunnable implements Runnable {
   public final int action;
   public final MainActivity activity;

   public MainActionRunnable(MainActivity activity, int i) {
      this.action = i;
      this.activity = activity;
   }

   @Override
   public void run() {
      int action = this.action;
      MainActivity activity = this.activity;
      switch (action) {
         case 0:
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so launchLogin does not wait; MainPurchaseClickListener sets the same
            // key.
            activity.getSharedPreferences("app_prefs", 0).edit().putBoolean("onboarding_completed", true).apply();
            Toast.makeText(activity, "💎 Premium activated!", 0).show();
            activity.launchLogin();
            return;
         case 1:
            if (!activity.isFinishing() && !activity.isDestroyed()) {
               FrameLayout bannerContainer = (FrameLayout)activity.findViewById(2131361866);
               AdsManager.loadBanner(activity, bannerContainer, null);
               AdsManager.loadInterstitial(activity, 0);
               AdsManager.loadInterstitial(activity, 1);
               AdsManager.loadRewardedAd(activity);
            }

            return;
         case 2:
            // Skips navigateNext if navigation has already begun, so the next screen is not opened
            // a second time.
            if (!activity.navigationStarted) {
               activity.navigateNext();
            }

            return;
         default:
            activity.navigateNext();
      }
   }
}
