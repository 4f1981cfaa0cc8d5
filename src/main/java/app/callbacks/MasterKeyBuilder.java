/*
 * Bridges a native ad load to a grid adapter: the ad is stored in the adapter's extra map under
 * the row position, and then that row is rebound so its binder can pick the ad up. kind only
 * selects among cases that all do the same thing.
 */
package app.callbacks;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.ui2.ContentAdapter2;

import java.util.HashMap;

/**
 * Receives a native ad loaded for one ad row of a ContentAdapter2 grid (kind 6 movies, 7 series):
 * caches it under the row's position and rebinds that row, which then shows it.
 */
public final class MasterKeyBuilder {
    public final int kind;
    public final ContentAdapter2 adapter;
    public final int position;
    public final NativeAdView adView;

    public MasterKeyBuilder(ContentAdapter2 adapter, int position, NativeAdView adView, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
        this.adView = adView;
    }

    public void handle(NativeAd ad) {
        switch (kind) {
            case 6:
            case 7:
            default:
                // Both grids keep their ads in the adapter's position-keyed cache.
                ((HashMap<Integer, NativeAd>) adapter.extra).put(position, ad);
                // notifyItemChanged rebinds just that row, not the whole grid.
                adapter.notifyItemChanged(position);
                return;
        }
    }
}
