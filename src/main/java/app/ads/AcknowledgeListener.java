package app.ads;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import app.ui.ActivationResult;
import app.ui.UiTaskRunner;

/**
 * Keeps the offer token bound to the purchase so that later license results can forward it to the
 * UI task.
 */
public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener, PurchaseStatusCallback {
    
    public final BillingManager manager;
    public final String offerToken;

    public AcknowledgeListener(BillingManager manager, String offerToken) {
        this.manager = manager;
        this.offerToken = offerToken;
    }

    /**
     * Receives the result of a license status check and hands it to the UI thread.
     */
    @Override
    public void onPremiumStatus(boolean active, ActivationResult statusInfo) {
        // Nothing is scheduled without a live activity to run it on.
        if (manager.activity == null || manager.activity.isFinishing()) return;
        // Neither active nor the result is read. Every check that reaches this point schedules the
        // same task.
        manager.activity.runOnUiThread(new UiTaskRunner(manager, 27, offerToken));
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // A failed acknowledgement leaves the stored and displayed premium state unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Mark premium right away only when no pending token was bound to the purchase
            if (offerToken == null || offerToken.isEmpty()) {
                BillingManager.setPremium(manager.activity, true);
                if (manager.callback != null) {
                    manager.callback.setPremium(true);
                }
            }
        }
    }
}
