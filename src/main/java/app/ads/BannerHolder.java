/*
 * Plain mutable record of one banner's views, ad view, pending tasks and teardown flags; it has no
 * logic, and other code reads and writes its public fields directly.
 */
package app.ads;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.BaseAdView;

/**
 * One AdManager banner: the container the ad view goes into, the view that is shown or hidden, and
 * the pending hide and refresh tasks.
 */
public final class BannerHolder {
    public final FragmentActivity activity;
    /** The view AdManager keys this holder by. */
    public final View key;
    public final FrameLayout container;
    public final View bannerView;
    public BaseAdView adView;
    public BannerTask hideTask;
    public BannerTask refreshTask;
    public boolean destroyed;
    /** Set together with destroyed when the holder is removed. */
    public boolean released;

    /**
     * Only the four fixed parts are set here; adView, both tasks and the flags start null or
     * false.
     */
    public BannerHolder(FragmentActivity activity, View key, FrameLayout container, View bannerView) {
        this.activity = activity;
        this.key = key;
        this.container = container;
        this.bannerView = bannerView;
    }
}
