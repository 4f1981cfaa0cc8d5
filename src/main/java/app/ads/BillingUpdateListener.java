/*
 * Handles three billing callbacks for one BillingManager. Each new purchase in the PURCHASED state
 * is handed, with device identifiers and the pending token, to a DeferredTask on its own thread.
 * The purchase is then acknowledged, or marked premium at once if it was already acknowledged and
 * no token was pending. A purchase query rewrites the stored premium flag from whether any owned
 * subscription is PURCHASED, then starts a license re-check whose answer returns through
 * onPremiumStatus.
 */
package app.ads;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import app.ui.ActivationResult;
import app.ui.DeferredTask;

import java.util.List;

/**
 * Billing event handler for product purchase and query updates.
 */
public final class BillingUpdateListener implements PurchasesUpdatedListener,
                                              PurchasesResponseListener,
                                              PurchaseStatusCallback {
    
    public final BillingManager manager;

    public BillingUpdateListener(BillingManager manager) {
        this.manager = manager;
    }

    /**
     * Receives the result of a license status check.
     */
    @Override
    public void onPremiumStatus(boolean active, ActivationResult statusInfo) {
        // An inactive check, a missing callback or a closing activity leaves the UI untouched;
        // this method never writes the stored flag.
        if (!active || manager.callback == null || manager.activity == null || manager.activity.isFinishing()) {
            return;
        }
        // Premium needs both a valid license and the status "active" in any letter case; for
        // example, licenseValid true with status "expired" pushes false to the callback.
        boolean isPremiumStatusActive = statusInfo.licenseValid && "active".equalsIgnoreCase(statusInfo.licenseStatus);
        manager.callback.setPremium(isPremiumStatusActive);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    final String android_id = DeviceHelper.getDeviceUuid(manager.activity);
                    final String mac_address = DeviceHelper.getVirtualMac(manager.activity);
                    // The token is read and cleared inside the loop, so when several purchases
                    // arrive together only the first PURCHASED one receives it.
                    final String offerToken = manager.pendingOfferToken;
                    manager.pendingOfferToken = null;
                    
                    // Hand the purchase details to a background task
                    final String purchaseToken = purchase.getPurchaseToken();
                    final String orderId = purchase.getOrderId();
                    final List<String> products = purchase.getProducts();
                    // A purchase with no product list is treated as the yearly subscription.
                    final String productId = (products != null && !products.isEmpty())
                            ? products.get(0)
                            : "premium_yearly_sub";
                    
                    // Every value is captured in locals before the thread starts, so the task does
                    // not depend on the manager's token field, which changes.
                    new Thread(new DeferredTask(manager, android_id, mac_address, offerToken, purchaseToken, productId, orderId, 1)).start();
                    
                    // Unacknowledged purchases are acknowledged here, and AcknowledgeListener
                    // applies the same no-token rule once Play confirms.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        manager.billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgeListener(manager, offerToken));
                    } else if (offerToken == null || offerToken.isEmpty()) {
                        // Already acknowledged: mark premium locally only when no pending token was bound
                        BillingManager.setPremium(manager.activity, true);
                        if (manager.callback != null) {
                            manager.callback.setPremium(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        final Activity act = manager.activity;

        boolean playStoreSubscriptionActive = false;
        // One PURCHASED entry is enough to make the subscription active; an error result or a null
        // list leaves false, which is then saved and pushed to the UI.
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase p : list) {
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    playStoreSubscriptionActive = true;
                    break;
                }
            }
        }

        // Save status to local cache
        BillingManager.setPremium(act, playStoreSubscriptionActive);
        
        // Notify UI directly about the premium status
        if (manager.callback != null) {
            manager.callback.setPremium(playStoreSubscriptionActive);
        }

        // Re-check the license; the result comes back through onPremiumStatus
        if (act != null && !act.isFinishing()) {
            // The new listener's onPremiumStatus may push a different value to the callback again,
            // based on the license result.
            DeviceHelper.sendDeviceInfo(act, new BillingUpdateListener(manager));
        }
    }
}
