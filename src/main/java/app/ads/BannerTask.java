/*
 * Each instance performs one step of AdManager's banner cycle on the main-thread handler. The hide
 * step calls hideBanner, whose fade-out ends in the clear step. The refresh step requests a new
 * banner once the cooldown allows and otherwise reposts itself for the remainder.
 */
package app.ads;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.ads.BaseAdView;

/** Type 0 clears the banner after it faded out, 1 refreshes it, any other type hides it. */
public final class BannerTask implements Runnable {
    public final int type;
    public final AdManager manager;
    public final BannerHolder holder;

    public BannerTask(AdManager manager, BannerHolder holder, int type) {
        this.type = type;
        this.manager = manager;
        this.holder = holder;
    }

    @Override
    public final void run() {
        long delay = 0L;
        switch (this.type) {
            case 0:
                // Clear step, run at the end of hideBanner's fade; it does not check destroyed.
                this.holder.bannerView.setVisibility(View.GONE);
                BaseAdView adView = this.holder.adView;
                if (adView != null) {
                    try {
                        adView.destroy();
                    } catch (Exception e) {
                    }
                    this.holder.adView = null;
                    this.holder.container.removeAllViews();
                }
                return;
            case 1:
                BannerHolder holder = this.holder;
                if (!holder.destroyed && AdManager.canShowBanner(holder.activity)) {
                    // pickAdVariant chooses GAM or AdMob anew on every refresh.
                    this.manager.requestBanner(this.holder, AdsManager.pickAdVariant());
                } else if (!this.holder.destroyed) {
                    // Cooldown not over, or canShowBanner false for a premium user: re-post for
                    // the rest of the cooldown, at least 5 s. For example, last shown 400 s ago
                    // gives 200 000 ms, and never shown gives 5 s.
                    SharedPreferences prefs = this.holder.activity.getSharedPreferences("nova_ads_prefs", 0);
                    long lastTs = prefs.getLong("last_banner_timestamp", 0L);
                    if (lastTs > 0) {
                        long elapsed = System.currentTimeMillis() - lastTs;
                        long delayMs = 600 * 1000L - elapsed;
                        if (delayMs < 0L) {
                            delayMs = 0L;
                        }
                        delay = delayMs;
                    }
                    this.manager.scheduleBannerRefresh(this.holder, Math.max(delay, 5000L));
                }
                return;
            default:
                BannerHolder holder2 = this.holder;
                // Hide step, posted by showBanner 35 s after an impression; skipped once the
                // holder or its activity is gone.
                if (!holder2.destroyed && !holder2.activity.isFinishing() && !this.holder.activity.isDestroyed()) {
                    this.manager.hideBanner(this.holder, false);
                    return;
                }
                return;
        }
    }
}
