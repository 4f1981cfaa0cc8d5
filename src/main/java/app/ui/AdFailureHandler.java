/*
 * Reacts to a failed ad load in one of three ways chosen by the kind given to the constructor, and
 * target is cast to a type that depends on that kind. Kind 0 treats target as a slot string and
 * posts a task to the home handler. Kind 1 collapses a native ad view inside a list. Any other
 * kind reports the failure to the listener held by its target.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import adbridge.FallbackListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdFailureHandler extends AdListener {
    /**
     * Picks the branch in onAdFailedToLoad: 0, 1, or any other value for the default branch. It
     * must match the runtime type of target, or the cast throws ClassCastException.
     */
    private final int kind;
    private final Object target;

    public AdFailureHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (kind) {
            case 0 -> {
                // Kind 0 handles nothing here. It reposts a NativeAdTimeoutTask for the slot on the home
                // handler.
                String slot = (String) target;
                HomeFragment.mainHandler.post(new NativeAdTimeoutTask(slot, 1));
            }
            case 1 -> {
                // ✅ Native failed — masquer la NativeAdView
                Log.e("AdsManager", "❌ Native (Episode) Failed | " + loadAdError.getMessage());
                com.google.android.gms.ads.nativead.NativeAdView adView =
                        (com.google.android.gms.ads.nativead.NativeAdView) target;
                adView.setVisibility(View.GONE);
                // Hiding alone would keep the row's reserved space, so the list layout height is
                // set to 0 and the params are reapplied to remove the gap. The cast requires the
                // view to sit in a RecyclerView.
                androidx.recyclerview.widget.RecyclerView.LayoutParams lp =
                        (androidx.recyclerview.widget.RecyclerView.LayoutParams) adView.getLayoutParams();
                lp.height = 0;
                adView.setLayoutParams(lp);
            }
            default -> {
                // ✅ Fallback AdMob Native — échec également
                Log.w("AdsManager", "AdMob Native fallback also failed: " + loadAdError.getMessage());
                ((FallbackListener) ((com.google.ads.mediation.e_2) target).B).notifyFailed();
            }
        }
    }
}
