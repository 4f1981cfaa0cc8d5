package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's PendingPurchasesParams. Carries nothing.
 */
public final class PendingPurchasesParams {
    PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public Builder enablePrepaidPlans() {
            return this;
        }

        /**
         * Builds even without enableOneTimeProducts, which Play Billing's build requires.
         */
        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
