package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient (Play Billing is not served). It answers unpaid: the
 * service is unavailable, no product is found, no purchase flow starts, and the purchase query
 * returns no purchase. Only a test's own call makes it report a purchase: setPurchasesForTest (the
 * query reports them and their acknowledgement succeeds) or deliverPurchasesForTest (also handed
 * to the newest client's listener, as Play does when a purchase completes).
 */
public final class BillingClient {
    private static volatile List<Purchase> testPurchases = Collections.emptyList();
    private static volatile BillingClient newest;

    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        newest = this;
    }

    /** For tests only: the purchases the next queryPurchasesAsync calls report. */
    public static void setPurchasesForTest(List<Purchase> purchases) {
        testPurchases = purchases != null ? new ArrayList<>(purchases) : Collections.<Purchase>emptyList();
    }

    /** For tests only: setPurchasesForTest, then the newest client's listener gets them, on the main thread. */
    public static void deliverPurchasesForTest(final List<Purchase> purchases) {
        setPurchasesForTest(purchases);
        final BillingClient client = newest;
        if (client == null || client.listener == null) return;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> client.listener.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), new ArrayList<>(testPurchases)));
    }

    /**
     * The context is ignored here, where Play Billing's builder keeps it to bind to the billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers at once, on the caller's thread, with BILLING_UNAVAILABLE; Play Billing binds to
        // its service and answers later.
        stateListener.onBillingSetupFinished(unavailable());
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Answers OK although isReady is always false; Play Billing answers SERVICE_DISCONNECTED on a
     * client that is not connected.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(
                BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
                new ArrayList<>(testPurchases));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        responseListener.onProductDetailsResponse(unavailable(), new QueryProductDetailsResult(new ArrayList<ProductDetails>()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : testPurchases) {
            if (purchase.getPurchaseToken() != null && purchase.getPurchaseToken().equals(params.purchaseToken)) {
                responseListener.onAcknowledgePurchaseResponse(
                        BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build());
                return;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(unavailable());
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return unavailable();
    }

    private static BillingResult unavailable() {
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.BILLING_UNAVAILABLE)
                .setDebugMessage("Play Billing is not available in this build").build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        /**
         * Builds with a null listener too; Play Billing's build throws IllegalArgumentException
         * when no listener is set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;

        private BillingResponseCode() {
        }
    }
}
