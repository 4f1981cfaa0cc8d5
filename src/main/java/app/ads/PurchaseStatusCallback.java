package app.ads;

import app.ui.ActivationResult;

/**
 * Receives the result of a license status check.
 */
public interface PurchaseStatusCallback {
    /**
     * Both implementations in this package check the activity before acting on the result.
     */
    void onPremiumStatus(boolean active, ActivationResult result);
}
