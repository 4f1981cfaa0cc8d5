/*
 * Ad listener tied to one banner load for a BannerSlot: mode 0 handles a GAM banner, and any other
 * mode handles an AdMob one. Each callback first checks that the slot is not destroyed and that
 * its requestCount still equals the loadId captured for this load. If either check fails, the load
 * is stale and its banner is destroyed. A current load goes to AdsManager.showBanner with its
 * network tag. A failed one goes to AdsManager.scheduleBannerRetry: GAM failures pass 0 and AdMob
 * failures pass 1.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;

public final class BannerListener extends AdListener {
    public final int mode;
    public final BannerSlot holder;
    /**
     * Any mismatch between this value and holder.requestCount marks the load as stale.
     */
    public final int loadId;
    public final BaseAdView banner;

    public BannerListener(BannerSlot holder, int loadId, BaseAdView banner, int mode) {
        super();
        this.mode = mode;
        this.holder = holder;
        this.loadId = loadId;
        this.banner = banner;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        switch (mode) {
            case 0:
                BannerSlot holder = this.holder;
                // A stale banner must not reach the slot, so it is destroyed here rather than left
                // alive.
                if (holder.destroyed || holder.requestCount != loadId) {
                    try { banner.destroy(); } catch (Exception ignored) {}
                    return;
                }
                Log.w("AdsManager", "GAM Banner failed: " + error.getMessage() + ". Falling back to AdMob...");
                // Per the log message, 0 asks for the AdMob fallback.
                AdsManager.scheduleBannerRetry(holder, 0);
                return;
            default:
                BannerSlot holder2 = this.holder;
                if (holder2.destroyed || holder2.requestCount != loadId) {
                    try { banner.destroy(); } catch (Exception ignored) {}
                    return;
                }
                Log.w("AdsManager", "AdMob Banner failed: " + error.getMessage() + ". Falling back to GAM...");
                AdsManager.scheduleBannerRetry(holder2, 1);
                return;
        }
    }

    @Override
    public void onAdLoaded() {
        switch (mode) {
            case 0:
                BaseAdView banner = this.banner;
                BannerSlot holder = this.holder;
                // This is the same staleness check as on failure, so a late banner never replaces
                // the one from a newer request.
                if (holder.destroyed || holder.requestCount != loadId) {
                    try { banner.destroy(); } catch (Exception ignored) {}
                    return;
                }
                AdsManager.showBanner(holder, banner, "gam");
                return;
            default:
                BaseAdView banner2 = this.banner;
                BannerSlot holder2 = this.holder;
                if (holder2.destroyed || holder2.requestCount != loadId) {
                    try { banner2.destroy(); } catch (Exception ignored) {}
                    return;
                }
                AdsManager.showBanner(holder2, banner2, "admob");
                return;
        }
    }
}
