/*
 * Plain mutable state for one banner container, shared by whatever code loads and swaps its
 * banners; it has no logic of its own.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.BaseAdView;

/**
 * One AdsManager banner container: the ad on show, the request in flight and its counters.
 */
public final class BannerSlot {
    public final Activity activity;
    public final ViewGroup container;
    /** The row or frame hidden while no ad is shown; the container itself when the caller gave none. */
    public final android.view.View adRow;
    public BaseAdView currentBanner;
    public BaseAdView loadingBanner;
    /** Id of the newest request; a result for an older id is stale. */
    public int requestCount;
    /** Failed requests since the last shown banner. */
    public int failureCount;
    public boolean destroyed;
    public boolean released;

    public BannerSlot(Activity activity, ViewGroup container, android.view.View adRow) {
        this.activity = activity;
        this.container = container;
        // Falling back to the container means adRow is non-null whenever container is, so code
        // that hides the row needs no extra check.
        this.adRow = adRow != null ? adRow : container;
    }
}
