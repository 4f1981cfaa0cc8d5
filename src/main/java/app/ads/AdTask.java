/*
 * Reloads the banner of one BannerSlot. Action 0 resets the slot's failure count and requests a
 * new banner. Any other action first destroys the shown banner, the loading banner and any ad
 * views left in the container, empties the container, and then requests. Both paths skip all work
 * if the slot is destroyed or its activity is finishing or destroyed. Both let
 * AdsManager.pickAdVariant choose the variant for the new request.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.BaseAdView;

public final class AdTask implements Runnable {
    /**
     * 0 means reset the count and reload; every other value means full teardown, then reload.
     */
    public final int action;
    public final BannerSlot holder;

    public AdTask(BannerSlot holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                BannerSlot holder = this.holder;
                if (!holder.destroyed && !holder.activity.isFinishing() && !holder.activity.isDestroyed()) {
                    holder.failureCount = 0;
                    AdsManager.requestBanner(holder, AdsManager.pickAdVariant());
                    break;
                }
                break;
            default:
                BannerSlot holder2 = this.holder;
                if (holder2.destroyed || holder2.activity.isFinishing() || holder2.activity.isDestroyed()) {
                    return;
                }
                ViewGroup viewGroup = holder2.container;
                if (holder2.currentBanner != null) {
                    try {
                        // Destroy errors are swallowed so that one failing banner does not stop
                        // the teardown or the new request.
                        holder2.currentBanner.destroy();
                    } catch (Exception ignored) {
                    }
                    holder2.currentBanner = null;
                }
                if (holder2.loadingBanner != null) {
                    try {
                        holder2.loadingBanner.destroy();
                    } catch (Exception ignored) {
                    }
                    holder2.loadingBanner = null;
                }
                if (viewGroup != null) {
                    // Children are only destroyed inside the loop, and the container is emptied
                    // after it, so the indexes stay stable while iterating.
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View child = viewGroup.getChildAt(i);
                        if (child instanceof BaseAdView) {
                            try {
                                ((BaseAdView) child).destroy();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    viewGroup.removeAllViews();
                }
                AdsManager.requestBanner(holder2, AdsManager.pickAdVariant());
                return;
        }
    }
}
