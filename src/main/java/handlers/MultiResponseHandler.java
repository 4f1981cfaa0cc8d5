/*
 * Receives Play Billing product details and turns each known subscription's first offer price into
 * cached values. Prices go to static fields on BillingManager for this process and to the
 * "billing_prefs" store for later launches. After the list is processed, or when the query failed,
 * the callback always gets the prices as BillingManager reports them. A failed query therefore
 * still answers with previously cached values.
 */
package handlers;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;

import app.ads.BillingManager;
import app.ads.EncryptedPrefs;
import app.ads.PriceCallback;

import java.util.List;

/**
 * Merged product-details listeners. Kind 24: the subscription price query of
 * BillingManager.loadPrices.
 */
public final class MultiResponseHandler implements ProductDetailsResponseListener {
    public final int kind;
    public final BillingManager manager;
    public final Object callback;

    public MultiResponseHandler(BillingManager manager, int kind, Object callback) {
        this.kind = kind;
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * Each product's price is the formatted price of its first offer's first pricing phase. Found
     * prices are kept in memory and in the "billing_prefs" store; the callback then gets the
     * best known pair ("..." where none is known).
     */
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result) {
        switch (kind) {
            case 24:
            default:
                // Kind 24 and every other value share this branch, so callback must be a
                // PriceCallback or null whatever the kind.
                PriceCallback priceCallback = (PriceCallback) this.callback;
                List<ProductDetails> details = result != null ? result.getProductDetailsList() : null;
                // A non-OK response code or a null list skips all caching, but the callback below
                // still runs.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null) {
                    for (ProductDetails product : details) {
                        String price = firstPrice(product);
                        // A product without a subscription offer or pricing phase is skipped, so
                        // it never overwrites a cached price with null.
                        if (price == null) continue;
                        String key;
                        if ("premium_yearly_sub".equals(product.getProductId())) {
                            BillingManager.sCachedYearlyPrice = price;
                            key = "cached_price_yearly";
                        } else if ("premium_6months_sub".equals(product.getProductId())) {
                            BillingManager.sCachedSixMonthPrice = price;
                            key = "cached_price_6months";
                        } else {
                            // Any other product id is ignored; only these two ids have a static
                            // field and a prefs key.
                            continue;
                        }
                        // Without an activity the price lives only in the static field and is gone
                        // when the process ends.
                        if (manager.activity != null) {
                            EncryptedPrefs.getPrefs(manager.activity, "billing_prefs")
                                    .edit().putString(key, price).apply();
                        }
                    }
                }
                if (priceCallback != null) {
                    priceCallback.onResult(BillingManager.getYearlyPrice(manager.activity),
                            BillingManager.getSixMonthPrice(manager.activity));
                }
                return;
        }
    }

    /**
     * Returns null when the offer list or the phase list is missing or empty. Phase 0 of offer 0
     * is used, so for an offer that starts with an introductory phase, that introductory price is
     * the one returned.
     */
    private static String firstPrice(ProductDetails product) {
        List<ProductDetails.SubscriptionOfferDetails> offers = product.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) return null;
        List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
        if (phases == null || phases.isEmpty()) return null;
        return phases.get(0).getFormattedPrice();
    }
}
