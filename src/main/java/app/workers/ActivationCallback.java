/*
 * Answers a premium-status check by casting target to the start screen, cancelling the pending
 * fallback runnable on the given handler and moving the screen on. Every kind takes this same
 * path.
 */
package app.workers;

import android.os.Handler;

import app.ads.PurchaseStatusCallback;
import app.ui.ActivationResult;

import com.zallavo.iptvnova.portal.MainActivity;

/**
 * Handshake callbacks; kind picks the case. 5: the start screen's first handshake answered, so
 * its fallback timer is dropped and the screen moves on (navigateNext runs only once).
 */
public final class ActivationCallback implements PurchaseStatusCallback {
    public final Object target;
    public final Handler handler;
    public final Runnable fallback;
    public final int kind;

    public ActivationCallback(Object target, Handler handler, Runnable fallback, int kind) {
        this.target = target;
        this.handler = handler;
        this.fallback = fallback;
        this.kind = kind;
    }

    @Override
    public void onPremiumStatus(boolean active, ActivationResult result) {
        switch (kind) {
            default: {
                MainActivity activity = (MainActivity) target;
                // The fallback is removed first so that the pending timer cannot navigate again
                // after this answer already did.
                handler.removeCallbacks(fallback);
                activity.navigateNext();
                return;
            }
        }
    }
}
