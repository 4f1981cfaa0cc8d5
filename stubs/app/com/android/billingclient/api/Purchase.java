package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's Purchase. The stand-in client reports none unless a test supplies
 * them (BillingClient.setPurchasesForTest).
 */
public final class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final String orderId;
    private final int purchaseState;
    private final boolean acknowledged;

    /** For tests only: the stand-in never creates a purchase itself. */
    public Purchase(String productId, String purchaseToken, String orderId, int purchaseState, boolean acknowledged) {
        // Takes the fields directly, where the Play Billing Purchase is built from the purchase
        // JSON and its signature.
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
