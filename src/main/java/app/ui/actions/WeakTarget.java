/*
 * Pairs a timeout value and a queued flag with a weakly held SnackbarListener, so the record does
 * not keep the listener reachable.
 */
package app.ui.actions;

import java.lang.ref.WeakReference;

public final class WeakTarget {
    public int timeout;
    public boolean queued;
    public final WeakReference reference;

    public WeakTarget(int timeoutMs, SnackbarListener callback) {
        this.reference = new WeakReference<>(callback);
        this.timeout = timeoutMs;
    }
}
